/*
 * Each constant keeps the numeric code that QuestionModel.type is matched against.
 */
package app.core.quiz.types;

/**
 * Kinds of quiz question, by the code the server sends as "question_type".
 */
public enum QuestionType {
    TEXT_ONLY(1);

    public final int code;

    QuestionType(int code) {
        this.code = code;
    }
}
