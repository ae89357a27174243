// Stand-in for the ads SDK's bundled ParsableByteArray (zzbi = setPosition, zzja = readUnsignedIntToInt).
package com.google.android.gms.internal.ads;

public interface zzpm {
    void zzbi(int position);

    int zzja();

    int readUnsignedByte();

    int readUnsignedShort();
}
