/*
 * User record read from JSON. parseUser rejects a missing id, reads each field with defaults for
 * missing keys, builds the profile through the constructor, and then passes the same JSON to
 * readCommonFields. USER_PARSER and USER_TYPED_PARSER both call parseUser, while USER_LIST_PARSER
 * is the shared UserListParser instance.
 */
package unnamed;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserProfile extends MediaFile {
    public String name;
    public String portrait;
    public String originalPortrait;
    public List<String> constituents;
    /**
     * Set from bit 0 of follow_flag.
     */
    public boolean followed;
    public int points;
    public String reason;
    public int followingCount;
    public int followerCount;
    public int role;

    public String infraFeedback;

    // User type (0: normal; !=0 not normal)
    public boolean normal;
    public int adminType = -1;

    /**
     * Set from the invited key, which reaches the constructor as its follow_me argument.
     */
    public boolean invited;
    public int bestNum;
    public int deltaPoint;
    public int postsNum;
    /**
     * Set from the enable_notify flag through the constructor's normalType argument.
     */
    public boolean normalType = true;
    public boolean anonymous;
    public int videoPoints;

    public String id;
    public String description;
    // Phone number contact ID
    public String contactId;
    public String phoneNumber;
    public String countryPrefix;
    public String nationalNumber;

    // User suggestion type, if present
    public int recommendType;

    /**
     * Typed parser tagged with the type string "user".
     */
    public static final Parser.TypedParser<UserProfile> USER_TYPED_PARSER =
            new Parser.TypedParser<UserProfile>() {
                @Override
                public UserProfile parse(JSONObject json) throws JSONException {
                    return UserProfile.parseUser(json);
                }
                @Override
                public String getType() {
                    return "user";
                }
            };

    public static final Parser<UserProfile> USER_PARSER =
            new Parser<UserProfile>() {
                @Override
                public UserProfile parse(JSONObject json) throws JSONException {
                    return UserProfile.parseUser(json);
                }
            };

    public static final ListParser<UserProfile> USER_LIST_PARSER = UserListParser.INSTANCE;

    /**
     * Throws JSONException when id is missing or empty. Other keys use the org.json opt defaults:
     * an empty string for text, 0 for numbers and false for booleans, unless a default is passed.
     */
    public static UserProfile parseUser(JSONObject json) throws JSONException {
        String id = json.optString("id");
        if (TextUtils.isEmpty(id)) {
            throw new JSONException("id can't be empty for a user");
        }
        String name = json.optString("name");
        String description = json.optString("description");
        String avatar = json.optString("portrait");
        String originalAvatar = json.optString("original_portrait");
        int points = json.optInt("points");
        int videoPoints = json.optInt("video_points");
        int followerCount = json.optInt("follower_count");
        // For example, follow_flag 3 gives true and 2 gives false.
        boolean followed = (json.optInt("follow_flag") & 1) == 1;
        int followingCount = json.optInt("following_count");

        // The nested recommend_reason content wins. An absent object or empty content falls back
        // to the top-level reason key.
        JSONObject recommendReasonJson = json.optJSONObject("recommend_reason");
        String recommendReason = recommendReasonJson != null
                ? recommendReasonJson.optString("content")
                : "";
        if (TextUtils.isEmpty(recommendReason)) {
            recommendReason = json.optString("reason");
        }
        String infraFeedback = json.optString("infra_feedback");
        int role = json.optInt("role");
        // A missing type counts as normal, because the default 0 is the normal value.
        int userType = json.optInt("type", 0);
        boolean isNormal = userType == 0;

        // Null rather than empty when missing, unlike most of the other strings.
        String contactId = json.optString("contact_id", null);
        // With no phone object, all three phone fields are null. With one, a missing number
        // becomes an empty string, while a missing prefix or national number stays null.
        JSONObject phone = json.optJSONObject("phone");
        String phoneNumber = phone != null ? phone.optString("number", "") : null;
        String countryPrefix = phone == null ? null
                : phone.optString("country_prefix", null);
        String nationalNumber = phone == null ? null
                : phone.optString("national_number", null);
        // -1 when no recommendation type is given.
        int recommendType = json.optInt("recommend_type", -1);

        // An absent constituents array leaves an empty list, never null.
        List<String> constituents = new ArrayList<>();
        JSONArray array = json.optJSONArray("constituents");
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                constituents.add(array.getString(i));
            }
        }
        boolean followMe = json.optBoolean("invited");
        int bestNum = json.optInt("best_num");
        int deltaPoint = json.optInt("delta_point");
        int postsNum = json.optInt("posts_num");
        boolean enableNotify = json.optBoolean("enable_notify");
        boolean anonymous = json.optBoolean("anonymous");
        // -1 when admin_type is missing, matching the field's initializer.
        int adminType = json.optInt("admin_type", -1);
        UserProfile profile = new UserProfile(
                name, avatar, originalAvatar, id, description, constituents, followed, points,
                recommendReason, followingCount, followerCount, role, infraFeedback,
                isNormal, contactId, phoneNumber, countryPrefix, nationalNumber,
                recommendType, followMe, bestNum, deltaPoint, postsNum, enableNotify, adminType,
                anonymous, videoPoints);
        profile.readCommonFields(json);
        return profile;
    }

    /**
     * Assigns each argument to its field. follow_me fills invited, and normalType receives the
     * enable_notify flag from parseUser.
     */
    public UserProfile(
            String name, String portrait, String originalPortrait, String id, String description,
            List<String> constituents, boolean followed, int points,
            String reason, int followingCount, int followerCount, int role, String infraFeedback,
            boolean normal, String contactId, String phoneNumber,
            String countryPrefix, String nationalNumber, int recommendType, boolean follow_me,
            int bestNum, int deltaPoint, int postsNum, boolean normalType, int adminType,
            boolean anonymous, int videoPoints) {
        this.name = name;
        this.portrait = portrait;
        this.originalPortrait = originalPortrait;
        this.id = id;
        this.description = description;
        this.constituents = constituents;
        this.followed = followed;
        this.points = points;
        this.reason = reason;
        this.followerCount = followerCount;
        this.followingCount = followingCount;
        this.role = role;
        this.infraFeedback = infraFeedback;
        this.normal = normal;
        this.contactId = contactId;
        this.phoneNumber = phoneNumber;
        this.countryPrefix = countryPrefix;
        this.nationalNumber = nationalNumber;
        this.recommendType = recommendType;
        this.invited = follow_me;
        this.bestNum = bestNum;
        this.deltaPoint = deltaPoint;
        this.postsNum = postsNum;
        this.normalType = normalType;
        this.adminType = adminType;
        this.anonymous = anonymous;
        this.videoPoints = videoPoints;
    }
}
