package com.ixtevik.mobillsedu.activities.lessons;

import android.content.ComponentCallbacks;

import com.google.firebase.firestore.FirebaseFirestore;

import unnamed.ClassReferences;
import unnamed.ComponentLookup;
import unnamed.FunctionBase;
import unnamed.Initializer;
import unnamed.ScopeQualifier;

/**
 * Lazily supplies the FirebaseFirestore instance from the root scope of the container found
 * through the given callbacks.
 */
public final class FirestoreProvider extends FunctionBase implements Initializer {
   public final ComponentCallbacks callbacks;

   @Override
   public final Object invoke() {
      return ComponentLookup.getContainer(this.callbacks).registry.getRootScope().get(ClassReferences.of(FirebaseFirestore.class), null, null);
   }

   /**
    * The qualifier and parameters are ignored.
    */
   public FirestoreProvider(ComponentCallbacks callbacks, ScopeQualifier qualifier, Initializer parameters) {
      super(0);
      this.callbacks = callbacks;
   }
}
