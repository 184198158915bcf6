/*
 * Keeps per-package accounting of AP points and persists it as an encoded JSON file located
 * through LoaderConfig by package name. Points come from the install grant, a version update,
 * compensation, up to three share slots and per-package promotion play and view rewards, with
 * per-slot and play bonuses set through setExtraAP. Callers get an instance from load and change
 * it through share, playPromotion, viewPromotion, update, compesation or remove, which call save
 * when they change state. save writes the whole state back, so the last save of any instance for a
 * package wins.
 */
package mod.loader.arm.ui.bean;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.melvabex.sandbox.p.FileUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import mod.loader.arm.LoaderConfig;
import mod.loader.arm.MyApp;
import mod.loader.arm.mods.ActiveTracker;
import mod.loader.hook.Analytics;
import mod.loader.hook.HashUtils;

public class BeanOfActives implements Serializable {

    public static final int MAX_PROM = 5;
    public static final int SHARE_CNT = 3;
    /**
     * Base AP for share slots 0, 1 and 2 when the share is not feedback; SHARE_AP_FEEDBACK holds
     * the feedback bases for the same slots. Both arrays have SHARE_CNT entries, so slot indexes
     * must stay below 3.
     */
    private static final long[] SHARE_AP = new long[]{256, 512, 1024};
    private static final long PLAY_AP = 256;
    private static final long PLAY_AP_MAIN = 512;
    private static final long VIEW_AP = 0;
    private static final long VIEW_AP_MAIN = 0;
    private static final long[] SHARE_AP_FEEDBACK = new long[]{1024, 2048, 4096};
    /**
     * Install grant of 5 * 1024 = 5120 AP, given to a fresh record by load.
     */
    public static final long INSTALL_AP = 5 * 1024;
    public static final long UPDATE_1_TO_2_AP = 20 * 1024;
    @Expose
    @SerializedName("host")
    public String pkgname;
    @Expose
    @SerializedName("n1")
    public long newAp;
    @Expose
    @SerializedName("up")
    public long updateAp;
    @Expose
    @SerializedName("comp")
    public long compensationAP;
    /**
     * Keyed by package name; each entry records the play and view AP already granted for that
     * package.
     */
    @Expose
    @SerializedName("proms")
    public HashMap<String, PROM> proms;
    @Expose
    @SerializedName("shares")
    public List<SHARE> shares;
    /**
     * Extra AP per share slot for non-feedback shares, indexed like SHARE_AP; a null list, or one
     * too short to reach a slot, means no extra for that slot.
     */
    @Expose
    @SerializedName("s1")
    public List<Integer> s1;
    /**
     * Same as s1, but for feedback shares and SHARE_AP_FEEDBACK.
     */
    @Expose
    @SerializedName("s2")
    public List<Integer> s2;
    /**
     * Play bonus: added whole to the main-game play reward and as s3 >> 2 to the client play
     * reward.
     */
    @Expose
    @SerializedName("s3")
    public int s3;
    @Expose
    @SerializedName("compTS")
    public long compesationTimestamp;

    public static void clear(String pkgname) {
        FileUtils.rm(LoaderConfig.getActiveJsonFile(pkgname));
    }

    /**
     * The file text goes through HashUtils.decode with the same fixed string that save passes to
     * encode, and only then to Gson. A missing file, a decode or parse failure, or JSON that maps
     * to null all fall through to a fresh record with only the install grant and package name set;
     * that record is not written until something calls save.
     */
    public static BeanOfActives load(String pkgname) {
        try {
            String txt = FileUtils.readTextFile(LoaderConfig.getActiveJsonFile(pkgname));
            String json = HashUtils.decode(txt, "mod.loader.armv8a");
            Gson gson = new Gson().newBuilder().excludeFieldsWithoutExposeAnnotation().create();
            BeanOfActives actives = gson.fromJson(json, BeanOfActives.class);
            if (actives == null) {
                throw new Exception("Empty Data!");
            }
            return actives;
        } catch (Exception e) {
            BeanOfActives actives = new BeanOfActives();
            actives.newAp = INSTALL_AP;
            actives.pkgname = pkgname;
            actives.proms = null;
            actives.shares = null;
            return actives;
        }
    }

    public static void save(BeanOfActives actives, String pkgname) {
        try {
            GsonBuilder builder = new GsonBuilder();
            builder.excludeFieldsWithoutExposeAnnotation();
            Gson gson = builder.create();
            String json = gson.toJson(actives, BeanOfActives.class);
            FileUtils.stringToFile(LoaderConfig.getActiveJsonFile(pkgname), HashUtils.encode(json, "mod.loader.armv8a"));
        } catch (Exception ignored) {
        }
    }

    /**
     * Replaces rather than adds to any earlier compensation AP, and saves before logging the
     * amount together with ts.
     */
    public void compesation(long ap, long ts) {
        compensationAP = ap;
        save();
        Analytics.getInstance().logCompensation(pkgname, compensationAP, ts);
    }

    public long getAPOfCompesation() {
        return compensationAP;
    }

    /**
     * The client play reward adds a quarter of the play bonus to its base: with s3 = 100 it is 256
     * + (100 >> 2) = 281, whereas getAPOfPlayGameProm gives 512 + 100 = 612.
     */
    public long getAPOfPlayClientProm() {
        return PLAY_AP + (s3 >> 2);
    }

    public long getAPOfPlayGameProm() {
        return PLAY_AP_MAIN + s3;
    }

    /**
     * position must be 0 to 2, the length of both base arrays. The bonus from s1 or s2 applies
     * only when that list has an entry at position: with s1 = [10, 20], non-feedback slot 1 gives
     * 512 + 20 = 532, while s1 = [10] gives 512.
     */
    public long getAPOfShare(int position, boolean feedback) {
        long ap;
        if (feedback) {
            if (s2 == null || s2.size() <= position) {
                ap = SHARE_AP_FEEDBACK[position];
            } else {
                ap = SHARE_AP_FEEDBACK[position] + s2.get(position);
            }
        } else {
            if (s1 == null || s1.size() <= position) {
                ap = SHARE_AP[position];
            } else {
                ap = SHARE_AP[position] + s1.get(position);
            }
        }
        return ap;
    }

    public long getAPOfViewClientProm() {
        return VIEW_AP;
    }

    public long getAPOfViewGameProm() {
        return VIEW_AP_MAIN;
    }

    /**
     * Sum of the play and view AP still held across all promotion entries; entries drained by
     * remove add 0.
     */
    public long getAllPromsAP() {
        long ap = 0;
        if (proms != null && proms.size() != 0) {
            for (PROM p : proms.values()) {
                ap += p.p_ap + p.v_ap;
            }
        }
        return ap;
    }

    public long getAllSharesAP() {
        long ap = 0;
        if (shares != null && shares.size() != 0) {
            for (SHARE s : shares) {
                ap += s.ap;
            }
        }
        return ap;
    }

    /**
     * How much of the current play reward is still ungranted for pkgName, that is, the reward
     * minus the p_ap already recorded. Right after playPromotion it is 0; a later rise in s3, or
     * remove spending p_ap, makes it positive again.
     */
    public long getAvailablePlayAP(String pkgName, boolean mainProm) {
        long promAp = mainProm ? getAPOfPlayGameProm() : getAPOfPlayClientProm();
        if (proms == null) {
            return promAp;
        }
        PROM prom = proms.get(pkgName);
        if (prom == null) {
            return promAp;
        }
        return promAp - prom.p_ap;
    }

    /**
     * Works like getAvailablePlayAP for view AP; with both view bases at 0, the result is zero
     * minus any recorded v_ap.
     */
    public long getAvailableViewAP(String pkgName, boolean mainProm) {
        long promAp = mainProm ? getAPOfViewGameProm() : getAPOfViewClientProm();
        if (proms == null) {
            return promAp;
        }
        PROM prom = proms.get(pkgName);
        if (prom == null) {
            return promAp;
        }
        return promAp - prom.v_ap;
    }

    /**
     * Besides counting free slots, this trims any shares beyond SHARE_CNT from the end of the
     * list; the trim is not saved here.
     */
    public int getEmptySlots() {
        if (shares == null) {
            return SHARE_CNT;
        } else {
            while (shares.size() > SHARE_CNT) {
                shares.remove(shares.size() - 1);
            }
            return SHARE_CNT - shares.size();
        }
    }

    public long getInstallAp() {
        return newAp;
    }

    public SHARE getShareData(int position) {
        if (shares != null) {
            if (position < shares.size()) {
                return shares.get(position);
            }
        }
        return null;
    }

    /**
     * Largest AP all three slots can give for one share type: with no bonuses, 256 + 512 + 1024 =
     * 1792, or 1024 + 2048 + 4096 = 7168 for feedback.
     */
    public long getTotalShareAP(boolean feedback) {
        long ap = 0;
        for (int i = 0; i < SHARE_CNT; ++i) {
            ap += getAPOfShare(i, feedback);
        }
        return ap;
    }

    public long getUpdateAp() {
        return updateAp;
    }

    /**
     * Sets rather than adds the package's play AP to the current reward, creating the map and the
     * entry on first use, then saves.
     */
    public void playPromotion(String pkgName, boolean mainProm) {
        if (proms == null) {
            proms = new HashMap<>();
        }
        PROM prom = proms.get(pkgName);
        if (prom == null) {
            proms.put(pkgName, prom = new PROM());
        }
        prom.p_ap = mainProm ? getAPOfPlayGameProm() : getAPOfPlayClientProm();
        save();
    }

    // Deducts AP from promotions, shares, install, update and compensation in turn;
    // returns the part that could not be deducted.
    public long remove(long ap) {
        // Kept so the end of the method can tell whether anything was deducted; the file is only
        // rewritten when state changed, and a zero or negative request changes nothing.
        long requested = ap;
        if (ap > 0 && proms != null && proms.size() > 0) {
            // Each entry gives up its view AP first, then its play AP, in the map's iteration
            // order, which HashMap leaves unspecified; the loop stops at the first entry that
            // covers the rest.
            for (PROM prom : proms.values()) {
                if (prom.v_ap > ap) {
                    prom.v_ap -= ap;
                    ap = 0;
                    break;
                } else {
                    if (prom.v_ap > 0) {
                        ap -= prom.v_ap;
                        prom.v_ap = 0;
                    }
                    if (prom.p_ap > ap) {
                        prom.p_ap -= ap;
                        ap = 0;
                        break;
                    } else {
                        if (prom.p_ap > 0) {
                            ap -= prom.p_ap;
                            prom.p_ap = 0;
                        }
                    }
                }
            }
        }
        if (ap > 0 && shares != null && shares.size() > 0) {
            // Shares are spent from the last slot downward, so earlier shares last longest. A slot
            // whose AP is fully used is removed from the list, which frees a slot for a new share.
            for (int i = SHARE_CNT - 1; i >= 0; --i) {
                SHARE s = getShareData(i);
                if (s != null) {
                    if (s.ap > ap) {
                        s.ap -= ap;
                        ap = 0;
                        break;
                    } else {
                        if (s.ap > 0) {
                            ap -= s.ap;
                            shares.remove(i);
                        }
                    }
                }
            }
        }
        // Install, update and compensation AP are then used in that order, each either absorbing
        // the rest or dropping to 0.
        if (ap > 0 && newAp > 0) {
            if (newAp > ap) {
                newAp -= ap;
                ap = 0;
            } else {
                ap -= newAp;
                newAp = 0;
            }
        }
        if (ap > 0 && updateAp > 0) {
            if (updateAp > ap) {
                updateAp -= ap;
                ap = 0;
            } else {
                ap -= updateAp;
                updateAp = 0;
            }
        }
        if (ap > 0 && compensationAP > 0) {
            if (compensationAP > ap) {
                compensationAP -= ap;
                ap = 0;
            } else {
                ap -= compensationAP;
                compensationAP = 0;
            }
        }
        if (requested != ap) {
            save();
        }
        // Example: one promotion with v_ap 0 and p_ap 281, one 256 share and newAp 5120.
        // remove(400) zeroes p_ap, leaving 119, cuts the share to 137 and returns 0.
        return ap;
    }

    public void save() {
        save(this, pkgname);
    }

    /**
     * The lists are copied, and a null list keeps the previous bonuses, but s3 is always replaced,
     * so passing 0 clears the play bonus.
     */
    public void setExtraAP(List<Integer> extraAPOfShare, List<Integer> extraAPOfFeedback, int extraAPOfPlay) {
        if (extraAPOfShare != null) {
            s1 = new ArrayList<>(extraAPOfShare);
        }
        if (extraAPOfFeedback != null) {
            s2 = new ArrayList<>(extraAPOfFeedback);
        }
        s3 = extraAPOfPlay;
        save();
    }

    /**
     * The new share takes the next free slot, so its AP depends on how many shares already exist;
     * with three recorded the call returns without saving. The index passed to analytics equals
     * that slot.
     */
    public void share(String aid, long timestamp, boolean feedback) {
        if (shares == null) {
            shares = new ArrayList<>();
        }
        if (shares.size() >= SHARE_CNT) {
            return;
        }
        int position = shares.size();
        SHARE data = new SHARE();
        shares.add(data);
        data.ap = getAPOfShare(position, feedback);
        data.aid = aid;
        data.feedback = feedback;
        data.timestamp = timestamp;
        save();
        Analytics.getInstance().logShare(pkgname, data, shares.size() - 1);
    }

    /**
     * Only the step from version 1 to 2 grants AP, setting updateAp to 20 * 1024 = 20480 rather
     * than adding to it; any other pair is ignored.
     */
    public void update(int from, int to) {
        if (from == 1 && to == 2) {
            updateAp = UPDATE_1_TO_2_AP;
            save();
        }
    }

    /**
     * The view entry is stored under this record's pkgname; prom is only passed on to analytics,
     * along with the beat queried from ActiveTracker and the granted view AP.
     */
    public void viewPromotion(BeanOfGameDetail.Promotion prom, boolean mainProm) {
        getAPOfViewGameProm();
        if (proms == null) {
            proms = new HashMap<>();
        }
        PROM promData = proms.get(pkgname);
        if (promData == null) {
            proms.put(pkgname, promData = new PROM());
        }
        promData.v_ap = mainProm ? getAPOfViewGameProm() : getAPOfViewClientProm();
        save();
        Analytics.getInstance().logPromotionView(prom, pkgname, ActiveTracker.queryBeat(MyApp.getContext(), pkgname), promData.v_ap);
    }

    /**
     * One recorded share: its remaining AP, the id given to share, whether it was feedback, and
     * its timestamp.
     */
    public static class SHARE implements Serializable {

        @Expose
        @SerializedName("ap")
        public long ap;
        @Expose
        @SerializedName("id")
        public String aid;
        @Expose
        @SerializedName("fb")
        public boolean feedback;
        @Expose
        @SerializedName("ts")
        public long timestamp;

    }

    /**
     * Per-package promotion amounts; both start at 0, and remove can lower them back to 0.
     */
    public static class PROM implements Serializable {

        @Expose
        @SerializedName("p")
        public long p_ap = 0;
        @Expose
        @SerializedName("v")
        public long v_ap = 0;

        PROM() {
        }
    }
}
