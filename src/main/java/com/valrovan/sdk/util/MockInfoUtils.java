package com.valrovan.sdk.util;

import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

public class MockInfoUtils {
    private static final String TAG = "MockInfoUtils";

    private static final String PATH_MOCK_INFO = "/data/devicesign/mock.info";

    public static MockInfo readMockInfo() {
        MockInfo mockInfo = new MockInfo();
        try {
            File file = new File(PATH_MOCK_INFO);
            FileInputStream inputStream = new FileInputStream(file);
            InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
            BufferedReader bufferedReader = new BufferedReader(inputStreamReader);

            String line;
            while ((line = bufferedReader.readLine()) != null) {
                String[] split = line.split("=");
                if (split.length == 2) {
                    if (split[0].equals("oaid")) {
                        mockInfo.setOaid(split[1]);
                    } else if (split[0].equals("vaid")) {
                        mockInfo.setVaid(split[1]);
                    } else if (split[0].equals("aaid")) {
                        mockInfo.setAaid(split[1]);
                    } else if (split[0].equals("humeChannel")) {
                        mockInfo.setHumeChannel(split[1]);
                    }
                }
            }

            bufferedReader.close();
        } catch (IOException e) {
            Log.e(TAG, e.getMessage());
        }

        return mockInfo;
    }
}
