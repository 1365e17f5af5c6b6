/*
 * A plain holder; correct is true for the option that counts as right.
 */
package app.remote.quiz.model;

/**
 * One answer option of a quiz question.
 */
public class AnswerModel {
    public String text;
    public boolean correct;
}
