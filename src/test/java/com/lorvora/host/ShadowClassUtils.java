/*
 * Stands in for ARouter's ClassUtils.getFileNameByPackageName. It asks the test class loader for
 * every class-path root holding the package's directory, and reads a jar root's entries or a
 * directory root's files. It returns, as a set with no duplicates, the fully qualified names of
 * the classes that lie directly in that package.
 */
package com.lorvora.host;

import android.content.Context;

import com.alibaba.android.arouter.utils.ClassUtils;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.net.JarURLConnection;
import java.net.URL;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Set;
import java.util.jar.JarEntry;

/**
 * Host side of ARouter under Robolectric: on a device ARouter finds its generated route classes by
 * listing the APK's dex files; here there is no APK, so the classes are listed from the class path.
 */
@Implements(ClassUtils.class)
public class ShadowClassUtils {

    @Implementation
    public static Set<String> getFileNameByPackageName(Context context, String packageName) throws Exception {
        Set<String> classNames = new HashSet<>();
        String path = packageName.replace('.', '/');
        Enumeration<URL> roots = ShadowClassUtils.class.getClassLoader().getResources(path);
        while (roots.hasMoreElements()) {
            URL root = roots.nextElement();
            if ("jar".equals(root.getProtocol())) {
                Enumeration<JarEntry> entries = ((JarURLConnection) root.openConnection()).getJarFile().entries();
                while (entries.hasMoreElements()) {
                    String name = entries.nextElement().getName();
                    // Only direct children pass. With path "a/b", "a/b/C.class" is kept, but
                    // "a/b/c/D.class" has a slash after index 4 and is dropped; the six characters
                    // of ".class" are cut off.
                    if (name.startsWith(path + "/") && name.endsWith(".class") && name.indexOf('/', path.length() + 1) < 0) {
                        classNames.add(name.substring(0, name.length() - 6).replace('/', '.'));
                    }
                }
            } else {
                File[] files = new File(root.toURI()).listFiles();
                // listFiles gives null for a root that is not a directory, which is treated as
                // empty; subdirectories are not descended into, as in the jar branch.
                for (File file : files == null ? new File[0] : files) {
                    if (file.getName().endsWith(".class")) {
                        classNames.add(packageName + "." + file.getName().replace(".class", ""));
                    }
                }
            }
        }
        return classNames;
    }
}
