/*
 * Maps one row of the xUtils table "Album" to a Serializable Java object. Each field is bound by
 * its @Column annotation to a column of the same name, and the getters and setters only read and
 * write those fields. The object holds no logic of its own, so whatever code fills it decides the
 * meaning and range of each value.
 */
package com.dorravik.newvideotwo.db;

import java.io.Serializable;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "Album")
public class Album implements Serializable {
    /**
     * Primary key of the table, as marked by isId, so the table holds at most one row per id
     * value.
     */
    @Column(isId = true, name = "id")
    private int id;
    @Column(name = "contentId")
    private String contentId;
    /**
     * The index columns are primitive ints, so an Album that never had them set is saved with 0
     * rather than null.
     */
    @Column(name = "decplayIndex")
    private int decplayIndex;
    @Column(name = "postiveplayIndex")
    private int postiveplayIndex;
    @Column(name = "playIndexTitle")
    private String playIndexTitle;
    /**
     * Stored as an int while the time column below is a String, so callers must convert one of
     * them before comparing the two.
     */
    @Column(name = "collectionTime")
    private int collectionTime;
    @Column(name = "typeId")
    private int typeId;
    @Column(name = "albumType")
    private String albumType;
    @Column(name = "albumTitle")
    private String albumTitle;
    @Column(name = "albumState")
    private String albumState;
    @Column(name = "albumPic")
    private String albumPic;
    @Column(name = "albumBackgroud")
    private String albumBackgroud;
    /**
     * The only boxed numeric column, so unlike the int columns it can be null when no rate was
     * set.
     */
    @Column(name = "movieRate")
    private Float movieRate;
    @Column(name = "streamNumber")
    private int streamNumber;
    @Column(name = "time")
    private String time;
    @Column(name = "alias")
    private String alias;
    /**
     * Kept as a String, so the caller must parse it before doing any arithmetic with it.
     */
    @Column(name = "totalNum")
    private String totalNum;
    @Column(name = "shelveType")
    private String shelveType;

    /**
     * The accessors below return and store the references as they are, with no validation on get
     * or set.
     */
    public String getAlbumBackgroud() {
        return albumBackgroud;
    }

    public String getAlbumPic() {
        return albumPic;
    }

    public String getAlbumState() {
        return albumState;
    }

    public String getAlbumTitle() {
        return albumTitle;
    }

    public String getAlbumType() {
        return albumType;
    }

    public String getAlias() {
        return alias;
    }

    public int getCollectionTime() {
        return collectionTime;
    }

    public String getContentId() {
        return contentId;
    }

    public int getDecplayIndex() {
        return decplayIndex;
    }

    public int getId() {
        return id;
    }

    /**
     * May return null, and unboxing it into a float without a check throws NullPointerException.
     */
    public Float getMovieRate() {
        return movieRate;
    }

    public String getPlayIndexTitle() {
        return playIndexTitle;
    }

    public int getPostiveplayIndex() {
        return postiveplayIndex;
    }

    public String getShelveType() {
        return shelveType;
    }

    public int getStreamNumber() {
        return streamNumber;
    }

    public String getTime() {
        return time;
    }

    public String getTotalNum() {
        return totalNum;
    }

    public int getTypeId() {
        return typeId;
    }

    public void setAlbumBackgroud(String albumBackgroud) {
        this.albumBackgroud = albumBackgroud;
    }

    public void setAlbumPic(String albumPic) {
        this.albumPic = albumPic;
    }

    public void setAlbumState(String albumState) {
        this.albumState = albumState;
    }

    public void setAlbumTitle(String albumTitle) {
        this.albumTitle = albumTitle;
    }

    public void setAlbumType(String albumType) {
        this.albumType = albumType;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public void setCollectionTime(int collectionTime) {
        this.collectionTime = collectionTime;
    }

    public void setContentId(String contentId) {
        this.contentId = contentId;
    }

    public void setDecplayIndex(int decplayIndex) {
        this.decplayIndex = decplayIndex;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setMovieRate(Float movieRate) {
        this.movieRate = movieRate;
    }

    public void setPlayIndexTitle(String playIndexTitle) {
        this.playIndexTitle = playIndexTitle;
    }

    public void setPostiveplayIndex(int postiveplayIndex) {
        this.postiveplayIndex = postiveplayIndex;
    }

    public void setShelveType(String shelveType) {
        this.shelveType = shelveType;
    }

    public void setStreamNumber(int streamNumber) {
        this.streamNumber = streamNumber;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setTotalNum(String totalNum) {
        this.totalNum = totalNum;
    }

    public void setTypeId(int typeId) {
        this.typeId = typeId;
    }

    /**
     * Appends each field's label and value in declaration order, from id through totalNum, and
     * closes with a brace. shelveType is not part of the text, and null fields appear as the word
     * null.
     */
    @Override
    public String toString() {
        return "Album{" +
                "id = '" + this.id +
                "contentId = '" + this.contentId +
                "decplayIndex = '" + this.decplayIndex +
                "postiveplayIndex = '" + this.postiveplayIndex +
                "playIndexTitle = '" + this.playIndexTitle +
                "collectionTime = '" + this.collectionTime +
                "typeId = '" + this.typeId +
                "albumType = '" + this.albumType +
                "albumTitle = '" + this.albumTitle +
                "albumState = '" + this.albumState +
                "albumPic = '" + this.albumPic +
                "albumBackgroud = '" + this.albumBackgroud +
                "movieRate = '" + this.movieRate +
                "streamNumber = '" + this.streamNumber +
                "time = '" + this.time +
                "alias = '" + this.alias +
                "totalNum = '" + this.totalNum + "}";
    }
}
