/*
 * Holds ordered lyric sentences and finds the one covering a playback time.
 */
package cn.symetix.gallavia.lyric;

import java.io.Serializable;
import java.util.List;

public class LyricModel implements Serializable{
    private List<SentenceModel> sentenceList;

    public LyricModel(List<SentenceModel> sentenceList) {
        this.sentenceList = sentenceList;
    }

    public List<SentenceModel> getSentenceList(){
        return this.sentenceList;
    }

    /**
     * Returns the index of the first sentence whose isInTime accepts the time, so overlapping
     * sentences resolve to the earlier one, or -1 when none match.
     */
    public int getNowSentenceIndex(long time) {
        int i=0;
        for (i=0; i<sentenceList.size();i++){
            SentenceModel sentenceModel = sentenceList.get(i);
            if (sentenceModel.isInTime(time)){
                return i;
            }
        }
        return -1;
    }
}
