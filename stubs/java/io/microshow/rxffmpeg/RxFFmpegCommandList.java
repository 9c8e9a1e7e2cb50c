// Stand-in for io.microshow.rxffmpeg.RxFFmpegCommandList (RxFFmpeg, FFmpeg for Android; not
// served by a registry): builds an FFmpeg argument list.
package io.microshow.rxffmpeg;

import java.util.ArrayList;

public class RxFFmpegCommandList extends ArrayList<String> {
    public RxFFmpegCommandList append(String argument) {
        add(argument);
        return this;
    }

    public String[] build() {
        return toArray(new String[0]);
    }
}
