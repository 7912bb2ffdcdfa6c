package com.valrenor.magicpack.balloon_fly;

/**
 * The microphone (see com.alronix.magic.SoundMeter).
 */
public class SoundMeter extends com.alronix.magic.SoundMeter
{
}
