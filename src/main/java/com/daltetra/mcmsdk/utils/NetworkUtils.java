/*
 * Provides a TLS trust manager that pins server chains to a certificate bundled in the app assets,
 * and a builder that turns the tracker's current state into a MobileMetricsData record. Each
 * server check reads the asset, validates the chain against it, then requires the bundled public
 * key to appear in the chain. The builder also reads and writes shared preferences for the
 * first-run flag and the install referrer.
 */
package com.daltetra.mcmsdk.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.daltetra.mcmsdk.controllers.ApplicationLifecycleController;
import com.daltetra.mcmsdk.controllers.Tracker;
import com.daltetra.mcmsdk.datamodel.MobileMetricsData;

import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.security.interfaces.RSAPublicKey;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * Nos sirve como ayuda para los datos del cliente
 */
public class NetworkUtils {

    private static String CLIENT_CERT_PEM = "master-cacert.pem";

    public static TrustManager[] configurePinning(final Context mContext) {

        TrustManager[] trustManagers = new TrustManager[]{new X509TrustManager() {

            @Override
            public void checkClientTrusted(X509Certificate[] chain,
                                           String authType) throws CertificateException {
            }

            @Override
            public void checkServerTrusted(X509Certificate[] chain,
                                           String authType) throws CertificateException {
                // A null or empty chain is rejected before any asset reading or key comparison.
                if (chain == null || chain.length == 0) {
                    throw new CertificateException("Empty server certificate chain");
                }
                // When the asset is absent the certificate is null, so the chain is validated
                // against the platform CAs and the key match below is skipped.
                Certificate mCert = generateCertificateFromPem(
                        CLIENT_CERT_PEM, mContext);
                // the server chain must be signed by the bundled certificate
                // (or by the platform CAs when it is not available)
                getTrustManager(mCert).checkServerTrusted(chain, authType);
                // the server chain must contain the public key of the bundled certificate
                {
                    if (mCert != null) {
                        RSAPublicKey pubKeyPem = (RSAPublicKey) mCert
                                .getPublicKey();
                        // Both keys become hex strings of their full encoded form, so the whole
                        // encoded key is compared, not only the modulus; the casts expect RSA
                        // keys.
                        String pemKeylStr = new BigInteger(1, pubKeyPem.getEncoded())
                                .toString(16);

                        boolean isCertFound = false;
                        for (X509Certificate mCertServer : chain) {
                            RSAPublicKey pubkeyServer = (RSAPublicKey) mCertServer
                                    .getPublicKey();
                            String servKeyStr = new BigInteger(1, pubkeyServer
                                    .getEncoded()).toString(16);
                            // Stops at the first chain entry whose key matches, so the pinned key
                            // may sit on the leaf or on any intermediate.
                            isCertFound = servKeyStr.toUpperCase()
                                    .equalsIgnoreCase(pemKeylStr.toUpperCase());
                            if (isCertFound) {
                                break;
                            }
                        }
                        // Reached only when no chain entry matched, which fails the handshake.
                        if (!isCertFound) {
                            throw new CertificateException();
                        }
                    }
                }
                return;

            }

            @Override
            public X509Certificate[] getAcceptedIssuers() {
                return new X509Certificate[0];
            }
        }};
        return trustManagers;
    }

    /**
     * Builds a platform trust manager anchored only on the given certificate, or on the device
     * defaults when it is null; any setup failure is rethrown as CertificateException so it
     * surfaces through checkServerTrusted.
     */
    private static X509TrustManager getTrustManager(Certificate ca) throws CertificateException {
        try {
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(
                    TrustManagerFactory.getDefaultAlgorithm());
            if (ca != null) {
                KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
                // Loading with null initialises an empty in-memory store; entries cannot be added
                // before load.
                keyStore.load(null, null);
                keyStore.setCertificateEntry("ca", ca);
                tmf.init(keyStore);
            } else {
                tmf.init((KeyStore) null);
            }
            // The factory may return several managers; the first X509 one is used, and if there is
            // none the exception after the loop is thrown.
            for (TrustManager tm : tmf.getTrustManagers()) {
                if (tm instanceof X509TrustManager) {
                    return (X509TrustManager) tm;
                }
            }
        } catch (GeneralSecurityException e) {
            throw new CertificateException(e);
        } catch (IOException e) {
            throw new CertificateException(e);
        }
        throw new CertificateException("No X509TrustManager available");
    }

    private static Certificate generateCertificateFromPem(String pathCertStr,
                                                          Context context) throws CertificateException {

        InputStream caInput = Utils.readAssetsFile(pathCertStr, context);

        Certificate ca = null;
        // A null stream from the assets read yields a null certificate rather than an error, which
        // checkServerTrusted treats as no pin.
        if (caInput != null) {
            // Parse the X.509 certificate from the assets file
            CertificateFactory cf = CertificateFactory.getInstance("X.509");
            ca = cf.generateCertificate(caInput);
        }

        return ca;

    }

    /**
     * Fills a record from the tracker, then sets running time, status, timestamp, first-run flag,
     * referrer and optional JSON; mPrefs must be non-null.
     */
    public static MobileMetricsData composeMobileMetricsData(
            final Context mContext, SharedPreferences mPrefs, final Date mStartDate, Object jsonRequest) {

        Tracker mTracker = Tracker.getInstance(mContext);
        MobileMetricsData mMobileMetricsData = new MobileMetricsData();

        String dateFormated = null;
        Date dateTime = new Date();

        SimpleDateFormat formater = Constants.DATE_FORMAT;
        // Sets the zone on the shared formatter from Constants, so the timestamp uses the device
        // zone.
        formater.setTimeZone(TimeZone.getDefault());
        dateFormated = formater.format(dateTime);

        long runningSecs = 0;
        if (mStartDate != null) {
            // Whole seconds since mStartDate, truncated: a start 90.5 s ago gives 90; with no
            // start date it stays 0.
            runningSecs = (System.currentTimeMillis() - mStartDate.getTime()) / 1000;
        }

        mMobileMetricsData.fillData(mTracker);
        mMobileMetricsData.setRunningSecs(runningSecs);
        boolean isStart = mTracker.getmApplicationLifecycle()
                .getmApplicationStatus().toString()
                .equals(ApplicationLifecycleController.Status.start.toString());
        boolean isCustomEvent = mTracker.getmApplicationLifecycle()
                .getmApplicationStatus().toString()
                .equals(ApplicationLifecycleController.Status.custom.toString());

        String status = mTracker.getmApplicationLifecycle()
                .getmApplicationStatus().toString();
        // A custom event reports its own name as the status, falling back to the literal custom
        // status when the name is empty; other statuses are sent as their string form.
        if (isCustomEvent) {
            if (TextUtils.isEmpty(mTracker.getmApplicationLifecycle()
                    .getmCustomEventName())) {
                status = ApplicationLifecycleController.Status.custom.toString();
            } else {
                status = mTracker.getmApplicationLifecycle()
                        .getmCustomEventName();
            }
        }
        mMobileMetricsData.setStatus(status);
        mMobileMetricsData.setDateTime(dateFormated);

        // Control the isFirst run
        if (isStart && mPrefs.getBoolean("isFirstRun", true)) {
            // The first start event while the preference is true or absent gets "1", and false is
            // committed synchronously, so later records get "0" unless fillData set a value.
            mMobileMetricsData.setIsFirstRun("1");
            SharedPreferences.Editor mEditor = mPrefs.edit();
            mEditor.putBoolean("isFirstRun", false);
            mEditor.commit();
        } else {
            if (mMobileMetricsData.getIsFirstRun() == null) {
                mMobileMetricsData.setIsFirstRun("0");
            }
        }
        // Control Install referrer
        String installReferrer = mPrefs.getString("install_referrer", "");
        // A stored referrer overrides whatever fillData set; with none stored, an unset value
        // becomes an empty string.
        if (installReferrer != null && !installReferrer.equals("")) {
            mMobileMetricsData.setInstallReferrer(installReferrer);
        } else {
            if (mMobileMetricsData.getInstallReferrer() == null) {
                mMobileMetricsData.setInstallReferrer("");
            }

        }

        if (jsonRequest != null) {
            mMobileMetricsData.setJson(jsonRequest);
        }

        if (Log.DEBUG_MODE) {
            Log.d("MobileMetrics data created \n"
                    + mMobileMetricsData.toString());
        }

        return mMobileMetricsData;
    }
}
