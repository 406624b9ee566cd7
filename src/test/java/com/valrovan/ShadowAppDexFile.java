package com.valrovan;

import dalvik.system.DexFile;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

/**
 * Test support, Robolectric's part as the Android host: on a device DexFile lists the classes of the app's
 * code (the scans in ReportMethodInvoker read it); here the app's code is the directory its application
 * class was compiled to, so entries() lists the classes found there.
 */
@Implements(DexFile.class)
public class ShadowAppDexFile {

    @Implementation
    protected void __constructor__(String fileName) {
    }

    @Implementation
    protected Enumeration<String> entries() throws Exception {
        String app = RuntimeEnvironment.getApplication().getClass().getName();
        URL url = ShadowAppDexFile.class.getClassLoader().getResource(app.replace('.', '/') + ".class");
        File root = new File(url.toURI());
        for (String ignored : app.split("\\.")) {
            root = root.getParentFile();
        }
        List<String> names = new ArrayList<>();
        collect(root, "", names);
        return Collections.enumeration(names);
    }

    private static void collect(File dir, String prefix, List<String> names) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File f : files) {
            if (f.isDirectory()) {
                collect(f, prefix + f.getName() + ".", names);
            } else if (f.getName().endsWith(".class")) {
                names.add(prefix + f.getName().substring(0, f.getName().length() - ".class".length()));
            }
        }
    }
}
