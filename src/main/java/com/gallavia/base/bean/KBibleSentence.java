package com.gallavia.base.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A sentence of a Bible chapter: its verse number, type, text, content pieces and the time it starts in the reading ("m:s.f").
 */
public class KBibleSentence extends CopiableBean implements Serializable {
    private String verse;
    private String type;
    private String text;
    private List<KContent> content;
    private String time;

    public String getVerse() {
        return verse;
    }

    public void setVerse(String verse) {
        this.verse = verse;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public List<KContent> getContent() {
        return content;
    }

    public void setContent(List<KContent> content) {
        this.content = content;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    /**
     * The start time in ms: "m:s" or "m:s.f" (f of 1 to 3 digits); 0 when there is none or it can't be read.
     */
    public long getStartTime() {
        if (time == null) {
            return 0;
        }
        String t = time.trim();
        // No colon gives 0, so "90" is not read as seconds.
        int pos1 = t.indexOf(':');
        if (pos1 == -1) {
            return 0;
        }
        try {
            int min = Integer.parseInt(t.substring(0, pos1));
            // Looks for the dot only after the colon.
            int pos2 = t.indexOf('.', pos1);
            int sec;
            int ms = 0;
            if (pos2 != -1) {
                sec = Integer.parseInt(t.substring(pos1 + 1, pos2));
                String frac = t.substring(pos2 + 1);
                // Pads the fraction to milliseconds: "5" is 500, "05" is 50 and "123" is 123. An
                // empty fraction or one of more than three digits is dropped, leaving whole
                // seconds.
                if (frac.length() > 0 && frac.length() <= 3) {
                    ms = Integer.parseInt(frac);
                    for (int i = frac.length(); i < 3; i++) {
                        ms *= 10;
                    }
                }
            } else {
                sec = Integer.parseInt(t.substring(pos1 + 1));
            }
            // The L literals make the sum long before multiplying. For example, "1:02.5" gives (60
            // + 2) * 1000 + 500 = 62500.
            return (min * 60L + sec) * 1000L + ms;
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * A piece of a sentence's text: its type ("text" inline, "sp" a paragraph of its own) and text.
     */
    public static class KContent implements Serializable {
        private String type;
        private String text;

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }
    }

}
