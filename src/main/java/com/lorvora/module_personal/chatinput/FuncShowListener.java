package com.lorvora.module_personal.chatinput;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Registry of the chat input's function panels (FuncShowInterface), each added once. It holds
 * them weakly, so a closed chat screen's panels are not kept alive by it.
 */
public class FuncShowListener {

    private static final Set<FuncShowInterface> sInterfaces = Collections.newSetFromMap(new WeakHashMap<>());

    public static void addFuncShowInterface(FuncShowInterface funcShowInterface) {
        sInterfaces.add(funcShowInterface);
    }
}
