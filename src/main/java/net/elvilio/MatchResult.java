package net.elvilio;

/**
 * Result of a match check.
 */
public enum MatchResult {
    MATCHED,

    NOT_MATCHED
    };
