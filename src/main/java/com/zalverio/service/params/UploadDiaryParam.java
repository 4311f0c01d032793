/*
 * Carries the fields of one diary upload as a serializable bean: user, baby, content type, text,
 * ISBN id, open status, and optional audio path, video path and image ids. The three constructors
 * differ only in how many trailing media fields they set; whatever they omit stays null. The
 * no-argument constructor leaves every int at 0 and every reference null for the setters to fill.
 * Getters and setters read and write the fields directly with no checks.
 */
package com.zalverio.service.params;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Java serialization of this bean succeeds because every field is an int, a String or an ArrayList
 * of String.
 */
public class UploadDiaryParam implements Serializable {
    private int currentUserId;
    private int currentBabyId;
    private int currentContentType;
    private String diaryContent;
    private int currentIsbnId;
    private int currentOpenStatus;
    private String currentAudioPath;
    /**
     * Stored by reference in the constructors and the setter, so later changes to the caller's
     * list show up here too.
     */
    private ArrayList<String> imageIds;
    private String currentVideoPath;

    public UploadDiaryParam() {

    }

    /**
     * Leaves imageIds and currentVideoPath null.
     */
    public UploadDiaryParam(int currentUserId, int currentBabyId, int
            currentContentType, String diaryContent, int currentIsbnId, int
                                    currentOpenStatus, String currentAudioPath) {
        super();
        this.currentUserId = currentUserId;
        this.currentBabyId = currentBabyId;
        this.currentContentType = currentContentType;
        this.diaryContent = diaryContent;
        this.currentIsbnId = currentIsbnId;
        this.currentOpenStatus = currentOpenStatus;
        this.currentAudioPath = currentAudioPath;

    }

    /**
     * Leaves currentVideoPath null.
     */
    public UploadDiaryParam(int currentUserId, int currentBabyId, int
            currentContentType, String diaryContent, int currentIsbnId, int
                                    currentOpenStatus, String currentAudioPath, ArrayList<String> imageIds) {
        super();
        this.currentUserId = currentUserId;
        this.currentBabyId = currentBabyId;
        this.currentContentType = currentContentType;
        this.diaryContent = diaryContent;
        this.currentIsbnId = currentIsbnId;
        this.currentOpenStatus = currentOpenStatus;
        this.currentAudioPath = currentAudioPath;
        this.imageIds = imageIds;

    }

    /**
     * The video path sits right after the audio path and before the image ids; both paths are
     * Strings, so swapping them still compiles.
     */
    public UploadDiaryParam(int currentUserId, int currentBabyId, int
            currentContentType, String diaryContent, int currentIsbnId, int
                                    currentOpenStatus, String currentAudioPath, String currentVideoPath, ArrayList<String> imageIds) {
        super();
        this.currentUserId = currentUserId;
        this.currentBabyId = currentBabyId;
        this.currentContentType = currentContentType;
        this.diaryContent = diaryContent;
        this.currentIsbnId = currentIsbnId;
        this.currentOpenStatus = currentOpenStatus;
        this.currentAudioPath = currentAudioPath;
        this.currentVideoPath = currentVideoPath;
        this.imageIds = imageIds;

    }

    public String getCurrentVideoPath() {
        return currentVideoPath;
    }

    public void setCurrentVideoPath(String currentVideoPath) {
        this.currentVideoPath = currentVideoPath;
    }

    public int getCurrentUserId() {
        return currentUserId;
    }

    public void setCurrentUserId(int currentUserId) {
        this.currentUserId = currentUserId;
    }

    public int getCurrentBabyId() {
        return currentBabyId;
    }

    public void setCurrentBabyId(int currentBabyId) {
        this.currentBabyId = currentBabyId;
    }

    public int getCurrentContentType() {
        return currentContentType;
    }

    public void setCurrentContentType(int currentContentType) {
        this.currentContentType = currentContentType;
    }

    public String getDiaryContent() {
        return diaryContent;
    }

    public void setDiaryContent(String diaryContent) {
        this.diaryContent = diaryContent;
    }

    public int getCurrentIsbnId() {
        return currentIsbnId;
    }

    public void setCurrentIsbnId(int currentIsbnId) {
        this.currentIsbnId = currentIsbnId;
    }

    public int getCurrentOpenStatus() {
        return currentOpenStatus;
    }

    public void setCurrentOpenStatus(int currentOpenStatus) {
        this.currentOpenStatus = currentOpenStatus;
    }

    public String getCurrentAudioPath() {
        return currentAudioPath;
    }

    public void setCurrentAudioPath(String currentAudioPath) {
        this.currentAudioPath = currentAudioPath;
    }

    /**
     * Returns the stored list itself, not a copy; null when no constructor or setter supplied one.
     */
    public ArrayList<String> getImageIds() {
        return imageIds;
    }

    public void setImageIds(ArrayList<String> imageIds) {
        this.imageIds = imageIds;
    }

}
