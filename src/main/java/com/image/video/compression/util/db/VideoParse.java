/*
 * Plain mutable entity with a nullable Long id and four string fields; the constructor sets all
 * five, and each field also has its own getter and setter.
 */
package com.image.video.compression.util.db;

/**
 * Entity of table "VIDEO_PARSE" (see VideoParseDao): a video with its name, path, cover and source.
 */
public class VideoParse {
    /**
     * Boxed Long, so an entity can exist without an id.
     */
    private Long id;
    private String videoName;
    private String videoPath;
    private String videoCover;
    private String videoSource;

    /**
     * Assigns each argument as given with no checks, so any field may be null.
     */
    public VideoParse(Long id, String videoName, String videoPath, String videoCover, String videoSource) {
        this.id = id;
        this.videoName = videoName;
        this.videoPath = videoPath;
        this.videoCover = videoCover;
        this.videoSource = videoSource;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getVideoName() {
        return videoName;
    }

    public void setVideoName(String videoName) {
        this.videoName = videoName;
    }

    public String getVideoPath() {
        return videoPath;
    }

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }

    public String getVideoCover() {
        return videoCover;
    }

    public void setVideoCover(String videoCover) {
        this.videoCover = videoCover;
    }

    public String getVideoSource() {
        return videoSource;
    }

    public void setVideoSource(String videoSource) {
        this.videoSource = videoSource;
    }
}
