package mod.loader.arm.mods;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;
import android.os.Parcel;

import com.gameassist.plugin.center.PluginEntry;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

import mod.loader.arm.LoaderConfig;
import mod.loader.arm.PhoneRunner;
import mod.loader.manager.LoaderSettings;
import mod.loader.manager.ProviderClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/** The manifest's PluginProvider answering the in-game menu's client. */
@RunWith(PhoneRunner.class)
public class PluginProviderTest {

    @Test
    public void aBeatAMinuteAfterTheLastEarnsAPointAndConsumeSpendsOne() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String game = "com.example.game";
        // the beat the app recorded for this game 58 s ago
        Parcel parcel = Parcel.obtain();
        parcel.writeInt(2);
        parcel.writeList(new ArrayList<>(Arrays.asList(0L, System.currentTimeMillis() - 58000)));
        try (FileOutputStream out = new FileOutputStream(LoaderConfig.getBinFile(game))) {
            out.write(parcel.marshall());
        }
        PluginEntry.hostPackage = "mod.loader.armv8a";
        LoaderSettings.lastPackage = game;
        ProviderClient.getInstance().attach(app, app);

        long before = ActiveTracker.queryBeat(app, game);
        ProviderClient.getInstance().sendBeat(System.currentTimeMillis());
        assertEquals(before + 1, LoaderSettings.apPoints);
        assertEquals(before + 1, ActiveTracker.queryBeat(app, game));

        ProviderClient.getInstance().sendConsume(1);
        assertEquals(before, ActiveTracker.queryBeat(app, game));

        // no activation key: Develop lifts no gate
        ProviderClient.getInstance().loadDevelop();
        assertFalse(LoaderSettings.vipEnabled || LoaderSettings.unlimited);
    }
}
