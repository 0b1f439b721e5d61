/*
 * A plain data holder for a named sound preset: ten equalizer band values, one field per band,
 * plus bass and reverb values, with no logic.
 */
package com.solrovel.djshow.ui.bean;

public class SoundEffectBean {

    public int id;
    public String name;

    public float equalizer_32;
    public float equalizer_64;
    public float equalizer_125;
    public float equalizer_250;
    public float equalizer_500;
    public float equalizer_1k;
    public float equalizer_2k;
    public float equalizer_4k;
    public float equalizer_8k;
    public float equalizer_16k;

    public float chain_bass;
    public float chain_reverb;



}
