package com.prideto.wear.host;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import standin.backend.BackendServer;
import standin.ble.StandInDevices;
import standin.licence.LicenceServer;

/**
 * The start command (see README): starts the backend and licence stand-ins, then the app in Robolectric from its
 * launcher, follows the app's own intents and prints each screen it reaches.
 * Settings (-D...): start.user=PHONE:PASSWORD an account the backend stand-in knows and whose token this
 * device has stored (the app then opens logged in); start.steps=STEP;STEP... user steps played on the
 * screens (click:ID, text:ID=VALUE, scroll:ID, wait:MS, back); start.devices=NAME@MAC,... stand-in BLE devices
 * switched on near the phone; start.port (default any free port).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)

public class StartApp {
    private static BackendServer server;
    private static LicenceServer licence;

    @BeforeClass
    public static void startServer() throws Exception {
        server = BackendServer.start(Integer.getInteger("start.port", 0));
        System.setProperty("prideto.host", server.baseUrl());
        System.out.println("[host] backend stand-in at " + server.baseUrl());
        licence = LicenceServer.start(0);
        System.setProperty("solbevio.licenceHost", licence.baseUrl());
        System.out.println("[host] licence stand-in at " + licence.baseUrl());
        String user = System.getProperty("start.user", "");
        if (!user.isEmpty()) {
            String[] phoneAndPassword = user.split(":", 2);
            System.setProperty(HostApplication.TOKEN, Accounts.signIn(server, phoneAndPassword[0], phoneAndPassword[1]));
        }
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
        licence.stop();
    }

    @Test
    public void run() {
        StandInDevices.useAppNamePrefixes(RuntimeEnvironment.getApplication());
        for (String device : System.getProperty("start.devices", "").split(",")) {
            if (device.contains("@")) {
                StandInDevices.switchOn(device.substring(0, device.indexOf('@')), device.substring(device.indexOf('@') + 1));
                System.out.println("[host] stand-in device on: " + device);
            }
        }
        Host host = new Host(new File("target/screens")).launch();
        host.screen().idle(1500).screen();
        String steps = System.getProperty("start.steps", "");
        for (String step : steps.split(";")) {
            if (step.trim().isEmpty()) continue;
            System.out.println("[step] " + step.trim());
            host.step(step).idle(500).screen();
        }
    }
}
