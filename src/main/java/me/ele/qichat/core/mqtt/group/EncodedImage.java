package me.ele.qichat.core.mqtt.group;

/**
 * Display size worked out by ImageUploader.calculateSize; each call overwrites both fields.
 */
public class EncodedImage {

    public float width;

    public float height;
}
