/*
 * Builds an XML crash report. The constructor fetches the app, OS and device data objects through
 * Tracker.getInstance for the given context. Callers then set the stack, message and exception
 * name and call serializeExceptionToXML. That method writes those fields and the captured app, OS
 * and device values into one indented UTF-8 document and returns it as a string, or null if the
 * serializer fails.
 */
package com.daltetra.mcmsdk.datamodel;

import android.content.Context;
import android.util.Xml;

import com.daltetra.mcmsdk.controllers.Tracker;

import java.io.IOException;
import java.io.Serializable;
import java.io.StringWriter;

import org.xmlpull.v1.XmlSerializer;

public class ExceptionData implements Serializable{

    private String mStack;
    private String mMessage;
    private String mNameException;
    // Only read while the report is built; a context is not serializable.
    private transient Context mContext;
    private ApplicationClientData mApplicationClientData;
    private MobileSystemData mMobileSystemData;
    private DeviceFeaturesData mDeviceFeaturesData;

    public ExceptionData(Context context) {

        mContext = context;
        // The three objects are fetched once, here; serialization later uses whatever these calls
        // returned.
        mApplicationClientData = Tracker.getInstance(mContext).getmApplication();
        mMobileSystemData = Tracker.getInstance(mContext).getmSystem();
        mDeviceFeaturesData = Tracker.getInstance(mContext).getmDevice();

    }

    public String getmStack() {
        return mStack;
    }

    public void setmStack(String mStack) {
        this.mStack = mStack;
    }

    public String getmMessage() {
        return mMessage;
    }

    public void setmMessage(String mMessage) {
        this.mMessage = mMessage;
    }

    public String getmNameException() {
        return mNameException;
    }

    public void setmNameException(String mNameException) {
        this.mNameException = mNameException;
    }

    public String serializeExceptionToXML() {

        StringWriter writer = new StringWriter();
        XmlSerializer serializer = Xml.newSerializer();

        // Indentation is requested as a serializer feature before setOutput; this call sits
        // outside the try block.
        serializer.setFeature("http://xmlpull.org/v1/doc/features.html#indent-output", true);
        try {
            serializer.setOutput(writer);

            serializer.startDocument("UTF-8", true);

            // XmlPull requires attributes to be written right after startTag and before any text
            // or child tag, so each element's attributes follow its startTag directly. The result
            // is an exception element holding app, os and device elements with attributes, a
            // details element with a name attribute, then message and stack as text.
            serializer.startTag(null, "exception");

            serializer.startTag(null, "app"); //app
                serializer.attribute(null, "id", mApplicationClientData.getmAppId());
                // The + "" turns a null value into the literal text "null" in the output; the id
                // attribute above is passed as it is.
                serializer.attribute(null, "version", mApplicationClientData.getmAppVersion() + "");
                serializer.attribute(null, "package", mApplicationClientData.getmAppPackage() + "");
            serializer.endTag(null, "app");

            serializer.startTag(null, "os"); //os
                serializer.attribute(null, "platform", mMobileSystemData.getmOSPlatform());
                serializer.attribute(null, "version", mMobileSystemData.getmOSVersion() + "");
                serializer.attribute(null, "kernel", mMobileSystemData.getmOSKernel() + "");
                serializer.attribute(null, "build", mMobileSystemData.getmOSBuild() + "");
                serializer.attribute(null, "language", mMobileSystemData.getmOSLanguage() + "");
            serializer.endTag(null, "os");

            serializer.startTag(null, "device");
                serializer.attribute(null, "brand", mDeviceFeaturesData.getmDeviceBrand() + "");
                serializer.attribute(null, "model", mDeviceFeaturesData.getmDeviceModel() + "");
                serializer.attribute(null, "udid", mDeviceFeaturesData.getmDeviceUDID() + "");
            serializer.endTag(null, "device");

            serializer.startTag(null, "details"); //details
                serializer.attribute(null, "name", mNameException + "");
            serializer.endTag(null, "details");

            serializer.startTag(null, "message");
                // The message and stack go in as element text, which the serializer escapes; a
                // null message appears as "null".
                serializer.text(mMessage + "");
            serializer.endTag(null, "message");

            serializer.startTag(null, "stack");
                serializer.text(mStack + "");
            serializer.endTag(null, "stack");

            serializer.endTag(null, "exception");

            serializer.endDocument();

        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            return null;
        } catch (IllegalStateException e) {
            e.printStackTrace();
            return null;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return writer.toString();
    }
}
