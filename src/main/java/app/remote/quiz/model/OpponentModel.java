/*
 * One holder for a player's profile, church, country and token strings plus a SyncInfo; all 21
 * strings are parcelled as a single array.
 */
package app.remote.quiz.model;

import android.os.Parcel;
import android.os.Parcelable;

import app.remote.sync.model.SyncInfo;

/**
 * A player: the signed-in user (AppPreferences.getUserInfo) or a quiz opponent. Travels as the
 * extra "opponent_key". token is set for a stored user; syncToken only while the user's sync
 * package is activated.
 */
public class OpponentModel implements Parcelable {
    public String uid, userUid, name, playerName, playerId, email, mobile, title, country, assembly, gender,
            church, churchName, churchUid, photo, status, countryName, countryUid, countryFlag, token, syncToken;
    public SyncInfo syncInfo;

    public OpponentModel() {
    }

    /**
     * Returns uid, not userUid.
     */
    public String getUid() {
        return uid;
    }

    protected OpponentModel(Parcel in) {
        // Indices follow the array order in writeToParcel; a new string field must go at the same
        // index in both, or the later fields shift.
        String[] values = in.createStringArray();
        uid = values[0];
        userUid = values[1];
        name = values[2];
        playerName = values[3];
        playerId = values[4];
        email = values[5];
        mobile = values[6];
        title = values[7];
        country = values[8];
        assembly = values[9];
        gender = values[10];
        church = values[11];
        churchName = values[12];
        churchUid = values[13];
        photo = values[14];
        status = values[15];
        countryName = values[16];
        countryUid = values[17];
        countryFlag = values[18];
        token = values[19];
        // syncInfo is not in the array, so an unparcelled copy has it null.
        syncToken = values[20];
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Null entries are written as null and read back as null.
        dest.writeStringArray(new String[]{uid, userUid, name, playerName, playerId, email, mobile, title, country,
                assembly, gender, church, churchName, churchUid, photo, status, countryName, countryUid, countryFlag,
                token, syncToken});
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<OpponentModel> CREATOR = new Creator<OpponentModel>() {
        @Override
        public OpponentModel createFromParcel(Parcel in) {
            return new OpponentModel(in);
        }

        @Override
        public OpponentModel[] newArray(int size) {
            return new OpponentModel[size];
        }
    };
}
