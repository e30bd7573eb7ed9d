package com.lorvora.module_personal.chatinput;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Registry of the chat input's bottom panels (FuncShowInterface) that want to hear when the panel
 * is shown. Each panel is kept once however often it registers.
 */
public class FuncShowListener {

    private static final Set<FuncShowInterface> INTERFACES = new LinkedHashSet<>();

    public static void addFuncShowInterface(FuncShowInterface funcShowInterface) {
        if (funcShowInterface != null) {
            INTERFACES.add(funcShowInterface);
        }
    }
}
