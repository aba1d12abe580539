/*
 * Holds one emoji's id, image version, image URL and its free and hidden flags. It can be built
 * from values, from a JSONObject or from JSON text, and toJSON writes the same five keys back out.
 * compareTo orders by id alone, while equals and hashCode use all five fields. Two entities with
 * the same id but different URLs therefore compare as 0 yet are not equal.
 */
package com.callavo.fernandoalonso.Entity;

import android.support.annotation.NonNull;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;
import org.json.JSONException;
import org.json.JSONObject;

public class EmojiEntity implements Comparable<EmojiEntity>
{
    /**
     * These key names are shared by the JSON constructor and toJSON, so renaming one changes both
     * the format that is read and the format that is written.
     */
    private static String key_id = "id";
    private static String key_imageVersion = "imageVersion";
    private static String key_imageURL = "imageURL";
    private static String key_currentlyFree = "currentlyFree";
    private static String key_hidden = "hidden";

    private String id;
    private String imageVersion;
    private String imageURL;
    private Boolean currentlyFree;
    private Boolean hidden;

    public EmojiEntity (String id, String imageVersion, String imageURL, Boolean currentlyFree, Boolean hidden)
    {
        super ();
        this.id = id;
        this.imageVersion = imageVersion;
        this.imageURL = imageURL;
        this.currentlyFree = currentlyFree;
        this.hidden = hidden;
    }

    /**
     * Every key is required: getString and getBoolean throw JSONException when a key is missing or
     * its value cannot be coerced, so one absent field fails the whole parse.
     */
    public EmojiEntity (JSONObject jsonObject)
            throws JSONException
    {
        super ();
        id = jsonObject.getString (key_id);
        imageVersion = jsonObject.getString (key_imageVersion);
        imageURL = jsonObject.getString (key_imageURL);
        currentlyFree = jsonObject.getBoolean (key_currentlyFree);
        hidden = jsonObject.getBoolean (key_hidden);
    }

    /**
     * Parses the text first and then reuses the JSONObject constructor; malformed text throws
     * JSONException before any field is set.
     */
    public EmojiEntity (String jsonString)
            throws JSONException

    {
        this( new JSONObject(jsonString));
    }

    public JSONObject toJSON ()
            throws JSONException
    {
        JSONObject myJsonObject = new JSONObject ();
        myJsonObject.put (key_id, id);
        myJsonObject.put (key_imageVersion, imageVersion);
        myJsonObject.put (key_imageURL, imageURL);
        myJsonObject.put (key_currentlyFree, currentlyFree);
        myJsonObject.put (key_hidden, hidden);
        return myJsonObject;
    }

    public String getId ()
    {
        return id;
    }

    public String getImageURL ()
    {
        return imageURL;
    }

    public String getImageVersion ()
    {
        return imageVersion;
    }

    /**
     * Returns the boxed value, which is null if the value constructor was given null; using it
     * directly in a condition would then throw NullPointerException on unboxing.
     */
    public Boolean isCurrentlyFree ()
    {
        return currentlyFree;
    }

    public Boolean isHidden ()
    {
        return hidden;
    }

    /**
     * Uses String.compareTo, which is lexicographic, so "e10" sorts before "e2"; a null id on
     * either side throws NullPointerException.
     */
    @Override
    public int compareTo (@NonNull EmojiEntity o)
    {
        return this.getId ().compareTo (o.getId ());
    }

    @Override
    public boolean equals (Object o)
    {
        if( this == o )
        {
            return true;
        }
        if( o == null || getClass () != o.getClass () )
        {
            return false;
        }
        EmojiEntity that = (EmojiEntity) o;
        return new EqualsBuilder().append (id, that.id).append (imageURL, that.imageURL)
                .append (imageVersion, that.imageVersion).append (currentlyFree, that.currentlyFree).append (hidden, that.hidden)
                .isEquals ();
    }

    @Override
    public int hashCode ()
    {
        // Appends the same five fields that equals compares, so equal entities always produce
        // equal hash codes.
        return new HashCodeBuilder (17, 37).append (id).append (imageURL).append (imageVersion).append (currentlyFree).append (hidden)
                .toHashCode ();
    }
}
