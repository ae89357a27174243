/*
 * Gives each lesson card collection its own name for the shared query snapshot listener type.
 * Because these are aliases, all ten are interchangeable and the compiler does not tell them
 * apart.
 */
package com.ixtevik.mobillsedu.utils.db

import unnamed.QuerySnapshotListener

// Each card collection's listener resumes with the documents of its first snapshot.
typealias OnlyTextListener = QuerySnapshotListener
typealias YesOrNoListener = QuerySnapshotListener
typealias YouKnowListener = QuerySnapshotListener
typealias InfoExpandListener = QuerySnapshotListener
typealias RecordContentListener = QuerySnapshotListener
typealias TimeOfExampleListener = QuerySnapshotListener
typealias ChooseAnswerListener = QuerySnapshotListener
typealias CompleteSentenceListener = QuerySnapshotListener
typealias IndicationCardListener = QuerySnapshotListener
typealias AdditionalInfoListener = QuerySnapshotListener
