// Stand-in for Firebase Common KTX: the Firebase object the KTX entry points (auth, remoteConfig) extend.
package com.google.firebase.ktx

object Firebase
