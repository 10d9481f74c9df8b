/*
 * Plays the till's sound cues and speaks payment amounts. initialize loads raw PCM clips into byte
 * arrays and opens a streaming 24 kHz mono 16-bit AudioTrack. It also loads short effects into a
 * SoundPool, creates a ToneGenerator and starts a worker thread; the play methods rely on all of
 * these, so initialize must run first. playSettlementInfo queues an amount, and the worker, in
 * arrival order, builds one buffer from clips and writes it through playPCM: payment method, each
 * spoken digit with its place unit, the fraction, then a closing clip. Effects go straight to
 * SoundPool and tones to the ToneGenerator.
 */
package cn.evvoto.media;

import android.content.Context;
import android.content.res.Resources;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.media.SoundPool;
import android.media.ToneGenerator;

import cn.evvoto.TTSReporter;
import cn.evvoto.appdata.Setting;
import cn.evvoto.cateringsaas_tablet.R;
import cn.evvoto.database.CheckSumFactory;
import cn.evvoto.utils._Utils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.LinkedList;

public class SoundMgr {

    private static SoundPool _soundpool;

    /**
     * Pending announcements; producers add and notify under its lock, and the worker waits on it.
     */
    private static LinkedList<SndObjet> sndlist = new LinkedList<>();
    /**
     * Waits in a loop, which also covers spurious wakeups, then plays outside the lock so callers
     * of playSettlementInfo are never held up by audio output. Interruptions are ignored and the
     * thread never ends.
     */
    private static Thread _snd_thread = new Thread() {
        @Override
        public void run() {
            SndObjet obj;
            while (true) {
                obj = null;
                synchronized (sndlist) {
                    while (sndlist.size() == 0) {
                        try {
                            sndlist.wait();
                        } catch (Exception e) {

                        }
                    }
                    if (sndlist.size() > 0) {
                        obj = sndlist.pollFirst();
                    }
                }
                if (obj != null) {
                    obj.play();
                }
            }
        }
    };

    /**
     * One queued announcement: payment method id and amount.
     */
    static class SndObjet {
        public int method;
        public double value;

        public SndObjet(int method, double value) {
            this.method = method;
            this.value = value;
        }

        public void play() {
            playSettlementInfo_core(method, value);
        }
    }

    /**
     * Shared output stream; it stays null if creation failed, and then playPCM does nothing.
     */
    static AudioTrack out = null;
    private static int button_sound;
    private static int option_succ;
    private static int option_failed;
    private static int key_audio;
    private static int option_fall;
    private static int sendsucc;
    private static int ring_tips;
    private static int ring1_tips;
    private static int ring2_tips;
    private static int ring3_tips;
    private static int ring4_tips;
    private static int ring5_tips;
    private static int hyymd;
    private static int option_mewmsg;
    private static int print_failed;
    private static int ddyjz;
    private static ToneGenerator _toneGenerator;

    public static void pleaseScan() {
        playPCM(sc_au);
    }

    /**
     * Returns the SoundPool sample id, or 0 when loading throws; the load priority is 100.
     */
    private static int loadAudio(Context cx, int res) {
        int result = 0;
        try {
            result = _soundpool.load(cx, res, 100);
        } catch (Exception e) {
            _Utils.PrintStackTrace(e);
        }
        return result;
    }

    /**
     * Null clips, such as a resource readRaw could not read, are skipped.
     */
    public static void storePCM(ByteArrayOutputStream s, byte[] d) {
        if (d == null){
            return ;
        }
        s.write(d, 0, d.length);
    }

    /**
     * Appends each clip of a group in order; a null group, such as unit index 0, writes nothing.
     */
    public static void storePCMG(ByteArrayOutputStream ss, byte[][] d) {
        if (d == null){
            return ;
        }
        for (byte[] sp : d) {
            storePCM(ss, sp);
        }
    }

    /**
     * Returns at once; notify wakes the single worker.
     */
    public static void playSettlementInfo(int spmethodid, double money) {
        synchronized (sndlist) {
            sndlist.add(new SndObjet(spmethodid, money));
            sndlist.notify();
        }
    }

    /**
     * Method ids 3, 2 and 4 prepend wx_au, al_au and ac_au; other ids start directly with the
     * amount. The text from doubleToString is split at the dot into an integer part and a fraction
     * part.
     */
    public static void playSettlementInfo_core(int spmethodid, double money) {
        ByteArrayOutputStream ss = new ByteArrayOutputStream();
        if (spmethodid == 3) {
            storePCM(ss, wx_au);
        }
        if (spmethodid == 2) {
            storePCM(ss, al_au);
        }
        if (spmethodid == 4) {
            storePCM(ss, ac_au);
        }
        double yuan = money;
        String val = CheckSumFactory.doubleToString(yuan);
        String tokens[] = val.split("\\.");
        String before = tokens[0];
        if (before.equals("0")) {
            storePCM(ss, digi_audio[0]);
        } else {
            boolean nullval = true;
            boolean want_write_0 = false;
            // need_unit holds a group unit clip (index 4 or 8) that is still owed when the digit
            // at that place is zero and so not spoken. For 1000000 the clips are 1 and unit 6,
            // then unit 4 when the zero at place 4 is passed.
            int need_unit = -1;
            for (int i = 0; i < before.length(); i++) {
                int k = before.charAt(i) - '0';
                // Characters other than digits, such as a sign, are skipped.
                if (k >= 0 && k < digi_audio.length) {
                    boolean write_digi = true;
                    if (!nullval) {
                        // Zeros after the first spoken digit are held back, and one zero clip is
                        // spoken before the next nonzero digit. So 105 gives 1, unit 2, 0, 5,
                        // while 100 gives 1, unit 2 with no trailing zero.
                        if (k == 0) {
                            write_digi = false;
                            want_write_0 = true;
                        } else {
                            if (want_write_0) {
                                storePCM(ss, digi_audio[0]);
                                want_write_0 = false;
                            }
                        }
                    } else {
                        if (k == 0) {
                            // a leading zero is only spoken when it is the last digit
                            if (i + 1 != before.length()) {
                                write_digi = false;
                            }
                        }
                    }
                    if (write_digi) {
                        storePCM(ss, digi_audio[k]);
                        nullval = false;
                    }
                    if (write_digi) {
                        // The index is the digit's place counted from the right, 0 for the last
                        // digit; unit_audio has entries 0 to 11, matching integer parts of up to
                        // twelve digits.
                        int unit_index = before.length() - (i + 1);
                        storePCMG(ss, unit_audio[unit_index]);
                        // Digits at places 5 to 7 owe unit 4, and digits above place 8 owe unit 8,
                        // in case the digit at that place turns out to be zero. At places 4 and 8
                        // the unit has just been spoken.
                        if (unit_index > 8) {
                            need_unit = 8;
                        } else if (unit_index > 4 && unit_index < 8) {
                            need_unit = 4;
                        }
                    } else {
                        if (need_unit == before.length() - (i + 1)) {
                            storePCMG(ss, unit_audio[need_unit]);
                            need_unit = -1;
                        }
                    }
                }
            }
        }
        // After d_au, the first fraction digit is always spoken and the second only when nonzero.
        // So 05 gives 0 then 5, 50 gives 5, and 0 or 00 adds nothing.
        if (tokens.length == 2) {//有小数点的问题
            String after = tokens[1];
            if (after.equals("00") || after.equals("0")) {
                //don't play anything!
            } else {
                //play digis
                storePCM(ss, d_au);
                int k = 0;
                storePCM(ss, digi_audio[after.charAt(k++) - '0']);
                if (after.length() > 1 && after.charAt(k) != '0') {
                    storePCM(ss, digi_audio[after.charAt(k++) - '0']);
                }
            }
        }
        // cny_au always closes the announcement, and the whole buffer goes out in one write.
        storePCM(ss, cny_au);
        playPCM(ss.toByteArray());
    }

    /**
     * Synchronized on the class so that writes from the worker and from pleaseScan do not
     * interleave. In streaming mode AudioTrack.write blocks until the data is queued, so
     * successive calls play back to back.
     */
    public static synchronized void playPCM(byte[] d) {
        if (out != null && d != null)
            out.write(d, 0, d.length);
    }

    public static void playPCMG(byte[][] d) {
        if (d == null){
            return ;
        }
        for (byte[] sp : d) {
            playPCM(sp);
        }
    }

    /**
     * Reads the whole raw resource with one read of available() bytes; it returns null on an
     * exception, and callers treat null clips as silent.
     */
    static byte[] readRaw(Context cx, int res) {
        Resources res_obj = cx.getResources();
        InputStream in = res_obj.openRawResource(res);
        byte[] data = null;
        try {
            int ava = in.available();
            data = new byte[ava];
            in.read(data);
        } catch (Exception e) {
            return null;
        } finally {
            try {
                in.close();
            } catch (Exception e) {
            }
        }
        return data;
    }

    public static boolean initialize(Context base) {
        TTSReporter.initializ(base);
        wx_au = readRaw(base, R.raw.wx);
        sc_au = readRaw(base, R.raw.sc);
        al_au = readRaw(base, R.raw.zfb);
        ac_au = readRaw(base, R.raw.hy);
        d_au = readRaw(base, R.raw.d);
        msg_au = readRaw(base, R.raw.nmsg);
        cny_au = readRaw(base, R.raw.yuan);
        sett_au = readRaw(base, R.raw.yjz);
        cau_au = readRaw(base, R.raw.cau);
        retry_au = readRaw(base, R.raw.retry);
        // Indexed by a digit's place from the right; entry 0 is null so the last digit gets no
        // unit. Places 1, 5 and 9 share a clip, as do 2, 6 and 10, and 3, 7 and 11.
        unit_audio = new byte[][][]{
                null,
                {readRaw(base, R.raw.st)},
                {readRaw(base, R.raw.b)},
                {readRaw(base, R.raw.q)},
                {readRaw(base, R.raw.w)},
                {readRaw(base, R.raw.st)},
                {readRaw(base, R.raw.b)},
                {readRaw(base, R.raw.q)},
                {readRaw(base, R.raw.e)},
                {readRaw(base, R.raw.st)},
                {readRaw(base, R.raw.b)},
                {readRaw(base, R.raw.q)},
        };

        // Indexed by digit value 0 to 9.
        digi_audio = new byte[][]{
                readRaw(base, R.raw.s0),
                readRaw(base, R.raw.s1),
                readRaw(base, R.raw.s2),
                readRaw(base, R.raw.s3),
                readRaw(base, R.raw.s4),
                readRaw(base, R.raw.s5),
                readRaw(base, R.raw.s6),
                readRaw(base, R.raw.s7),
                readRaw(base, R.raw.s8),
                readRaw(base, R.raw.s9),
        };

        try {
            // The buffer is the minimum size the platform reports for this format; clips must be
            // in the same format to play at the right speed.
            int SAMPLERATE = 24000;
            int buf = AudioTrack.getMinBufferSize(SAMPLERATE,
                    AudioFormat.CHANNEL_OUT_MONO,
                    AudioFormat.ENCODING_PCM_16BIT);
            out = new AudioTrack(AudioManager.STREAM_MUSIC,
                    SAMPLERATE,
                    AudioFormat.CHANNEL_OUT_MONO,
                    AudioFormat.ENCODING_PCM_16BIT,
                    buf,
                    AudioTrack.MODE_STREAM);

        } catch (Exception e) {
        }
        // Playback starts once here, and later writes stream into the running track.
        if (out != null) {
            out.play();
        }
        // Up to 8 effects can sound at once.
        _soundpool = new SoundPool(8, AudioManager.STREAM_MUSIC, 0);
        ddyjz = loadAudio(base, R.raw.comp);
        button_sound = loadAudio(base, R.raw.btnef);
        option_succ = loadAudio(base, R.raw.succe);
        option_failed = loadAudio(base, R.raw.miss);
        key_audio = loadAudio(base, R.raw.key);
        option_fall = loadAudio(base, R.raw.fall);
        sendsucc = loadAudio(base, R.raw.sendsucc);
        ring_tips = loadAudio(base, R.raw.ringtips);
        ring1_tips = loadAudio(base, R.raw.ringtips0);
        ring2_tips = loadAudio(base, R.raw.ringtips1);
        ring3_tips = loadAudio(base, R.raw.ringtips2);
        ring4_tips = loadAudio(base, R.raw.ringtips3);
        ring5_tips = loadAudio(base, R.raw.ringtips4);
        hyymd = loadAudio(base, R.raw.hyymd);
        option_mewmsg = loadAudio(base, R.raw.dot);
        print_failed = loadAudio(base, R.raw.prtf);
        // Starting a Thread twice throws IllegalThreadStateException, so initialize may run only
        // once.
        _snd_thread.start();
        // If the ToneGenerator fails, initialize returns false, but everything loaded above stays
        // usable; only print_orders and test_ring need the generator.
        try {
            _toneGenerator = new ToneGenerator(AudioManager.STREAM_SYSTEM, 100);
        } catch (Exception e) {
            return false;
        }

        return true;
    }

    static byte[] wx_au = null;
    static byte[] sc_au = null;
    static byte[] al_au = null;
    static byte[] ac_au = null;
    static byte[][] digi_audio = null;
    static byte[][][] unit_audio = null;
    static byte[] d_au = null;
    static byte[] msg_au = null;
    static byte[] cny_au = null;
    static byte[] sett_au = null;
    static byte[] cau_au = null;
    static byte[] retry_au = null;

    public static void print_orders() {
        _toneGenerator.startTone(71, 500);
    }

    public static void testRingTips(int sel) {
        final int[] rings = new int[]{
                ring1_tips,
                ring2_tips,
                ring3_tips,
                ring4_tips,
                ring5_tips
        };
        // An out-of-range selection plays nothing, unlike preprocess_orders, which falls back to
        // the first ring.
        if (sel >= 0 && sel < 5) {
            _soundpool.play(rings[sel], 1, 1, 0, 0, 1);
        }
    }

    public static void preprocess_orders() {
        final int[] rings = new int[]{
                ring1_tips,
                ring2_tips,
                ring3_tips,
                ring4_tips,
                ring5_tips
        };
        // The ring setting chooses one of five rings; values outside 0 to 4 use ring 0.
        int sel = Setting.getRing();
        if (sel < 0 || sel >= 5) {
            sel = 0;
        }
        _soundpool.play(rings[sel], 1, 1, 0, 0, 1);
    }

    public static void play_ddyjz() {
        // Play arguments: full left and right volume, priority 0, no loop, normal rate.
        _soundpool.play(ddyjz, 1, 1, 0, 0, 1);
    }

    public static void test_ring(int idx) {
        // idx is passed as the ToneGenerator tone type and played for 500 ms.
        _toneGenerator.startTone(idx, 500);
    }

    public static void send_succ() {
        _soundpool.play(sendsucc, 1, 1, 0, 0, 1);
    }

    public static void play_hyymd() {
        _soundpool.play(hyymd, 1, 1, 0, 0, 1);
    }

    public static void option_fall() {
        _soundpool.play(option_fall, 1, 1, 0, 0, 1);
    }

    public static void play_key() {
        _soundpool.play(key_audio, 1, 1, 0, 0, 1);
    }

    public static void play_button() {
        _soundpool.play(button_sound, 1, 1, 0, 0, 1);
    }

    public static void play_success() {
        _soundpool.play(option_succ, 1, 1, 0, 0, 1);
    }

    public static void play_miss() {
        _soundpool.play(option_failed, 1, 1, 0, 0, 1);
    }

    public static void play_NewMsg() {
        _soundpool.play(option_mewmsg, 1, 1, 0, 0, 1);
    }

    public static void play_PrintFailed() {
        _soundpool.play(print_failed, 1, 1, 0, 0, 1);
    }

}
