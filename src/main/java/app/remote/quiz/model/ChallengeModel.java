/*
 * Holds both players' uid, name, photo and progress plus isChallenger, and copies them field by
 * field through a Parcel so Android can pass the object between screens.
 */
package app.remote.quiz.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One head-on challenge between a challenger and an opponent. It travels between the quiz
 * screens as the "challenge_key" extra.
 */
public class ChallengeModel implements Parcelable {
    public String uid;
    public String opponentUid, opponentName, opponentPhoto, opponentTitle;
    public String challengerUid, challengerName, challengerPhoto;
    public int opponentProgress, challengerProgress;
    public boolean isChallenger;

    public ChallengeModel() {
    }

    /**
     * Reads in exactly the order writeToParcel writes; a new field must be added at the same place
     * in both, or every later field is misread.
     */
    protected ChallengeModel(Parcel in) {
        uid = in.readString();
        opponentUid = in.readString();
        opponentName = in.readString();
        opponentPhoto = in.readString();
        opponentTitle = in.readString();
        challengerUid = in.readString();
        challengerName = in.readString();
        challengerPhoto = in.readString();
        opponentProgress = in.readInt();
        challengerProgress = in.readInt();
        // A boolean travels as one byte, 1 for true and 0 for false; any non-zero byte reads back
        // as true.
        isChallenger = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(uid);
        dest.writeString(opponentUid);
        dest.writeString(opponentName);
        dest.writeString(opponentPhoto);
        dest.writeString(opponentTitle);
        dest.writeString(challengerUid);
        dest.writeString(challengerName);
        dest.writeString(challengerPhoto);
        dest.writeInt(opponentProgress);
        dest.writeInt(challengerProgress);
        dest.writeByte((byte) (isChallenger ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android looks up this static field by name to rebuild instances and arrays from a Parcel.
     */
    public static final Creator<ChallengeModel> CREATOR = new Creator<ChallengeModel>() {
        @Override
        public ChallengeModel createFromParcel(Parcel in) {
            return new ChallengeModel(in);
        }

        @Override
        public ChallengeModel[] newArray(int size) {
            return new ChallengeModel[size];
        }
    };
}
