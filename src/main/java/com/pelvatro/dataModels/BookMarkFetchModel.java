/*
 * Starts with an empty, non-null list, and isFound stays false until the filling code sets it.
 */
package com.pelvatro.dataModels;

import java.util.ArrayList;
import java.util.List;

/**
 * The verses found for a verse label ("7", "3-5", "3,5,9") in one chapter. isFound is false when
 * none of them exists.
 */
public class BookMarkFetchModel {
    public List<BibleTextModel> bibleTextModels = new ArrayList<>();
    public boolean isFound;
}
