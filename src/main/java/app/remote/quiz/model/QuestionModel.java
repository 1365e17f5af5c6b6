/*
 * Plain public fields with no checks, so any value the server sends is kept as it is.
 */
package app.remote.quiz.model;

/**
 * A quiz question as the server sends it. type holds a QuestionType code.
 */
public class QuestionModel {
    public String question;
    public String uid;
    public int timeMillis;
    public int type;
}
