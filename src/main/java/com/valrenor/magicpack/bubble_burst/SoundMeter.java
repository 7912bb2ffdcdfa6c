package com.valrenor.magicpack.bubble_burst;

/**
 * The microphone (see com.alronix.magic.SoundMeter).
 */
public class SoundMeter extends com.alronix.magic.SoundMeter
{
}
