package com.nd.up91.view.quiz.dao;

import java.io.Serializable;
import java.util.List;

/** Where the ids of a quiz's questions come from. */
public interface QuizIdsDAO extends Serializable {
    List<Integer> loadQuizIds() throws Exception;
}
