/*
 * Carries a pack's metadata, the imageURL of its cover and its stickers inside an Intent.
 * writeToParcel writes the nine strings and then the sticker list, and the Parcel constructor
 * reads them back in exactly that order. Android rebuilds the pack through CREATOR, and each
 * sticker through Sticker.CREATOR.
 */
package com.callavo.fernandoalonso.Entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * A pack to export to WhatsApp whose stickers still point at remote image URLs. Parcelable so the
 * list can be handed to ExportStickersDialog in an Intent.
 */
public class WhatsappStickerPack implements Parcelable {
    public String identifier;
    public String name;
    public String imageURL;
    public String publisher;
    public String trayImageFile;
    public String publisherEmail;
    public String publisherWebsite;
    public String privacyPolicyWebsite;
    public String licenseAgreementWebsite;
    /**
     * After a Parcel round trip this is the list made by createTypedArrayList, not the original; a
     * null list is written as a count of -1 and comes back as null.
     */
    private List<Sticker> stickers = new ArrayList<>();

    public WhatsappStickerPack(String identifier, String name, String imageURL, String publisher, String trayImageFile, String publisherEmail, String publisherWebsite, String privacyPolicyWebsite, String licenseAgreementWebsite) {
        this.identifier = identifier;
        this.name = name;
        this.imageURL = imageURL;
        this.publisher = publisher;
        this.trayImageFile = trayImageFile;
        this.publisherEmail = publisherEmail;
        this.publisherWebsite = publisherWebsite;
        this.privacyPolicyWebsite = privacyPolicyWebsite;
        this.licenseAgreementWebsite = licenseAgreementWebsite;
    }

    /**
     * Each read must match the position of its write in writeToParcel, so a new field has to be
     * added at the same place in both.
     */
    protected WhatsappStickerPack(Parcel in) {
        identifier = in.readString();
        name = in.readString();
        imageURL = in.readString();
        publisher = in.readString();
        trayImageFile = in.readString();
        publisherEmail = in.readString();
        publisherWebsite = in.readString();
        privacyPolicyWebsite = in.readString();
        licenseAgreementWebsite = in.readString();
        stickers = in.createTypedArrayList(Sticker.CREATOR);
    }

    public List<Sticker> getStickers() {
        return stickers;
    }

    public void setStickers(List<Sticker> stickers) {
        this.stickers = stickers;
    }

    public static final Creator<WhatsappStickerPack> CREATOR = new Creator<WhatsappStickerPack>() {
        @Override
        public WhatsappStickerPack createFromParcel(Parcel in) {
            return new WhatsappStickerPack(in);
        }

        @Override
        public WhatsappStickerPack[] newArray(int size) {
            return new WhatsappStickerPack[size];
        }
    };

    @Override
    public int describeContents() {
        // 0 because no field holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(identifier);
        dest.writeString(name);
        dest.writeString(imageURL);
        dest.writeString(publisher);
        dest.writeString(trayImageFile);
        dest.writeString(publisherEmail);
        dest.writeString(publisherWebsite);
        dest.writeString(privacyPolicyWebsite);
        dest.writeString(licenseAgreementWebsite);
        // Each sticker goes through its own writeToParcel, so Sticker's write order must also
        // match its Parcel constructor.
        dest.writeTypedList(stickers);
    }
}
