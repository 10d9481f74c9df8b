/*
 * Speaks text through one shared Android TextToSpeech engine held in static fields. initializ must
 * run once with a Context before say can produce sound, and say stays silent while the setting is
 * off or the engine is absent.
 */
package cn.evvoto;

import android.content.Context;
import android.speech.tts.TextToSpeech;

import cn.evvoto.appdata.Setting;

import java.util.Locale;

public class TTSReporter {
    static TextToSpeech tts;
    static boolean isInited = false;

    public static void initializ(Context context) {
        if (isInited) return;
        isInited = true;
        tts = new TextToSpeech(context, new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                if (status == TextToSpeech.SUCCESS) {
                    int result = tts.setLanguage(Locale.SIMPLIFIED_CHINESE);
                    if (result != TextToSpeech.LANG_COUNTRY_AVAILABLE
                            && result != TextToSpeech.LANG_AVAILABLE) {
                        // When Simplified Chinese cannot be set, the engine is dropped, so every
                        // later say call skips speaking.
                        tts = null;
                    }
                }
            }
        });
    }

    public static void say(String text) {
        if (!Setting.isTTSReport())
            return;
        if (tts != null)
            tts.speak(text, TextToSpeech.QUEUE_FLUSH, null);
    }
}
