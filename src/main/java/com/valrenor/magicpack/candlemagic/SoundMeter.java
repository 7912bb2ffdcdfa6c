package com.valrenor.magicpack.candlemagic;

/**
 * The microphone (see com.alronix.magic.SoundMeter).
 */
public class SoundMeter extends com.alronix.magic.SoundMeter
{
}
