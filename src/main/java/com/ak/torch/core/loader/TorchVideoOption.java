package com.ak.torch.core.loader;

/** How the host wants an ad's video played. */
public class TorchVideoOption {
    private final boolean autoPlay;
    private final boolean sound;

    public TorchVideoOption(boolean autoPlay, boolean sound) {
        this.autoPlay = autoPlay;
        this.sound = sound;
    }

    public boolean isAutoPlay() {
        return autoPlay;
    }

    /** True when the video plays with sound. */
    public boolean getSound() {
        return sound;
    }
}
