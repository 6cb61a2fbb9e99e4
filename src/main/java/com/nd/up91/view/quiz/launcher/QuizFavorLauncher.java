/*
 * Adds nothing of its own: it hands the id source, answer DAO and policy straight to QuizLauncher,
 * so starting it works exactly as the base launcher does.
 */
package com.nd.up91.view.quiz.launcher;

import com.nd.up91.view.quiz.QuizPresentationPolicy;
import com.nd.up91.view.quiz.dao.AnswerFavorDAO;
import com.nd.up91.view.quiz.dao.QuizIdsDAO;

/** Opens a quiz of favourites. */
public class QuizFavorLauncher extends QuizLauncher {
    public QuizFavorLauncher(QuizIdsDAO quizIdsDAO, AnswerFavorDAO answerDAO, QuizPresentationPolicy policy) {
        super(quizIdsDAO, answerDAO, policy);
    }
}
