/*
 * Wraps a ChallengeModel and an OpponentModel and parcels them as nested Parcelables.
 */
package app.remote.quiz.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A challenge waiting for the user's decision, with the player who sent it. It travels as the
 * "notification_key" extra to ChallengeDecision.
 */
public class NotificationModel implements Parcelable {
    public ChallengeModel challenge;
    public OpponentModel opponent;

    public NotificationModel() {
    }

    protected NotificationModel(Parcel in) {
        // Each nested object is read with its own class's loader, in the order writeToParcel
        // writes them.
        challenge = in.readParcelable(ChallengeModel.class.getClassLoader());
        opponent = in.readParcelable(OpponentModel.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeParcelable also accepts null, which reads back as null, so either part may be
        // absent.
        dest.writeParcelable(challenge, flags);
        dest.writeParcelable(opponent, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<NotificationModel> CREATOR = new Creator<NotificationModel>() {
        @Override
        public NotificationModel createFromParcel(Parcel in) {
            return new NotificationModel(in);
        }

        @Override
        public NotificationModel[] newArray(int size) {
            return new NotificationModel[size];
        }
    };
}
