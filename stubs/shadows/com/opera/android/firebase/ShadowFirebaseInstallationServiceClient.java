// Stands in for Google's Firebase Installations server, which the served firebase-installations
// library calls at a fixed address (no setting points it at this machine): each installation is
// registered at once with a token valid for an hour.
package com.opera.android.firebase;

import com.google.firebase.installations.remote.FirebaseInstallationServiceClient;
import com.google.firebase.installations.remote.InstallationResponse;
import com.google.firebase.installations.remote.TokenResult;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(FirebaseInstallationServiceClient.class)
public class ShadowFirebaseInstallationServiceClient {
    @Implementation
    protected InstallationResponse createFirebaseInstallation(String apiKey, String fid, String projectId,
            String appId, String iidToken) {
        return InstallationResponse.builder()
                .setUri("projects/" + projectId + "/installations/" + fid)
                .setFid(fid)
                .setRefreshToken("refresh-" + fid)
                .setAuthToken(generateAuthToken(apiKey, fid, projectId, "refresh-" + fid))
                .setResponseCode(InstallationResponse.ResponseCode.OK)
                .build();
    }

    @Implementation
    protected TokenResult generateAuthToken(String apiKey, String fid, String projectId, String refreshToken) {
        return TokenResult.builder()
                .setToken("token-" + fid)
                .setTokenExpirationTimestamp(3600L)
                .setResponseCode(TokenResult.ResponseCode.OK)
                .build();
    }

    @Implementation
    protected void deleteFirebaseInstallation(String apiKey, String fid, String projectId, String refreshToken) {
    }
}
