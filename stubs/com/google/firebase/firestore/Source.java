// Stand-in for Firestore's Source: where a get() reads from. The in-memory store answers all three alike.
package com.google.firebase.firestore;

public enum Source { DEFAULT, SERVER, CACHE }
