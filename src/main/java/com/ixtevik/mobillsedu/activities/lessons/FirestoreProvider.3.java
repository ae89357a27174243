package com.ixtevik.mobillsedu.activities.lessons;

import android.content.ComponentCallbacks;

import com.google.firebase.firestore.FirebaseFirestore;

import unnamed.d25;
import unnamed.df5;
import unnamed.ff;
import unnamed.j35;
import unnamed.n35;

/**
 * Supplies the FirebaseFirestore instance for the activity, looked up by class from a container
 * reached through the owner.
 */
public final class FirestoreProvider extends j35 implements d25 {
   public final ComponentCallbacks owner;

   @Override
   public final Object a() {
      return ff.f(this.owner).a.c().a(n35.a(FirebaseFirestore.class), null, null);
   }

   /**
    * The qualifier and parameters are accepted but never stored or used.
    */
   public FirestoreProvider(ComponentCallbacks owner, df5 qualifier, d25 parameters) {
      super(0);
      this.owner = owner;
   }
}
