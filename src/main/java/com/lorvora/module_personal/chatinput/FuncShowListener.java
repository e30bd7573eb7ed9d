package com.lorvora.module_personal.chatinput;

import java.util.ArrayList;
import java.util.List;

/**
 * Registry of the chat input's function panels (FuncShowInterface), each added once.
 */
public class FuncShowListener {

    private static final List<FuncShowInterface> sInterfaces = new ArrayList<>();

    public static void addFuncShowInterface(FuncShowInterface funcShowInterface) {
        if (!sInterfaces.contains(funcShowInterface)) {
            sInterfaces.add(funcShowInterface);
        }
    }
}
