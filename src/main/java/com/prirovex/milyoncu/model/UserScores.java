/*
 * Carries the two leaderboard values, each wrapped in a Score; the fields are public and writable,
 * so code may replace either Score or set it to null.
 */
package com.prirovex.milyoncu.model;

/** The signed-in player's scores from the Google Play leaderboards. */
public class UserScores {

    public Score totalScore;
    public Score recordScore;

    public UserScores(long total, long record) {
        totalScore = new Score(total);
        recordScore = new Score(record);
    }

    public static class Score {

        private final long value;

        public Score(long value) {
            this.value = value;
        }

        public long getValue() {
            return value;
        }
    }
}
