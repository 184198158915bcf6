/*
 * Sends app events to Amplitude through one lazily created instance. The private constructor sets
 * up the SDK once. It uses the Android id as the user id and as an "aid" user property, turns on
 * foreground tracking and sets a one-minute upload period. Each typed logger builds a string map
 * of event fields and passes it to logEventWithParams. That method adds tester fields when a
 * CdkKey is active and sends the JSON object under a fixed event name.
 */
package mod.loader.hook;

import com.amplitude.api.Amplitude;
import com.amplitude.api.Identify;

import java.util.HashMap;
import java.util.Map;

import mod.loader.arm.MyApp;
import mod.loader.arm.ui.bean.BeanOfActives;
import mod.loader.arm.ui.bean.BeanOfGameDetail;

import org.json.JSONObject;

public class Analytics {

    /**
     * Singleton holder; stays null until getInstance first runs the constructor.
     */
    private static Analytics instance;

    private Analytics() {
        Amplitude.initialize(MyApp.getAppContext(), "YOUR_AMPLITUDE_API_KEY");
        Amplitude.setUserId(SystemUtils.getAndroidId(MyApp.getAppContext()));
        Amplitude.getInstance().enableForegroundTracking(MyApp.getAppContext());
        // Events are batched and uploaded every 60000 ms, that is once a minute.
        Amplitude.getInstance().setEventUploadPeriodMillis(60000);
        Identify identify = new Identify();
        identify.set("aid", SystemUtils.getAndroidId(MyApp.getAppContext())); // Tag android id
        Amplitude.getInstance().identify(identify);
    }

    public void logEvent(String str) {
        logEventWithParams(str, null);
    }

    /**
     * Tester flags go in first, then the caller's map, so a map key "tester" or "tester_exp"
     * overwrites the flag value. A null map sends only the tester fields, or an empty object.
     */
    public void logEventWithParams(String str, Map<String, String> map) {
        JSONObject jSONObject = new JSONObject();
        try {
            if (CdkKey.isActive()) {
                jSONObject.put("tester", true);
                jSONObject.put("tester_exp", CdkKey.remainingText());
            }
            if (map != null) {
                for (Map.Entry<String, String> next : map.entrySet()) {
                    jSONObject.put(next.getKey(), next.getValue());
                }
            }
        } catch (Exception unused) {
        }
        // Any exception while filling the JSON is swallowed, so the event is still sent with
        // whatever properties were added before the failure.
        Amplitude.logEvent(str, jSONObject);
    }

    public void logDownload(BeanOfGameDetail gameDetail, String url) {
        final Map<String, String> map = new HashMap<>();
        map.put("url", url);
        map.put("pkg", gameDetail.pkgname);
        map.put("label", gameDetail.label);
        // Numeric fields are joined to an empty string because the map holds only strings; a
        // version code of 42 becomes "42".
        map.put("vc", "" + gameDetail.pkgvercode);
        map.put("vn", gameDetail.pkgvername);
        logEventWithParams("reg_download", map);
    }

    /**
     * Records the package, j as "ap" and j2 as "ts"; the event name string is sent exactly as
     * written, so changing its spelling changes the event name Amplitude receives.
     */
    public void logCompensation(String str, long j, long j2) {
        final Map<String, String> map = new HashMap<>();
        map.put("pkg", str);
        map.put("ap", "" + j);
        map.put("ts", "" + j2);
        logEventWithParams("game_compesation", map);
    }

    public void logGameLaunch(final BeanOfGameDetail beanOfGameDetail) {
        final Map<String, String> map = new HashMap();
        map.put("pkg", beanOfGameDetail.pkgname);
        map.put("label", beanOfGameDetail.label);
        map.put("vc", "" + beanOfGameDetail.pkgvercode);
        map.put("vn", beanOfGameDetail.pkgvername);
        map.put("beats", "" + beanOfGameDetail.beats);
        logEventWithParams("reg_game_launch", map);
    }


    public void logShare(String str, final BeanOfActives.SHARE share, int i) {
        final Map<String, String> map = new HashMap();
        map.put("pkg", str);
        map.put("slot", "" + i);
        map.put("aid", share.aid);
        map.put("ap", "" + share.ap);
        map.put("feedback", "" + share.feedback);
        map.put("ts", "" + share.timestamp);
        logEventWithParams("game_share", map);
    }

    /**
     * Promotion launch and view send the same field set and differ only in event name; "beats+"
     * holds j2 next to "beats" for j.
     */
    public void logPromotionLaunch(BeanOfGameDetail.Promotion promotion, String str, long j, long j2) {
        final Map promarams = new HashMap();
        promarams.put("pkg", str);
        promarams.put("beats", "" + j);
        promarams.put("beats+", "" + j2);
        promarams.put("p_gid", "" + promotion.gameid);
        promarams.put("p_cid", "" + promotion.cmid);
        promarams.put("p_pkg", promotion.pkgname);
        promarams.put("p_name", promotion.title);
        logEventWithParams("9_game_launch", promarams);
    }

    public void logPromotionView(BeanOfGameDetail.Promotion promotion, String str, long j, long j2) {
        final Map promarams = new HashMap();
        promarams.put("pkg", str);
        promarams.put("beats", "" + j);
        promarams.put("beats+", "" + j2);
        promarams.put("p_gid", "" + promotion.gameid);
        promarams.put("p_cid", "" + promotion.cmid);
        promarams.put("p_pkg", promotion.pkgname);
        promarams.put("p_name", promotion.title);
        logEventWithParams("9_game_view", promarams);
    }

    /**
     * The first call creates the instance, and that is when Amplitude gets initialized; later
     * calls return the same object.
     */
    public static Analytics getInstance() {
        if (instance==null){
            instance=new Analytics();
        }
        return instance;
    }
}
