#!/usr/bin/env bash
# Makes the sources that the Android tools would: R of the app and of every library (Debian's aapt,
# with resources.ap_ for Robolectric), and the account service's AIDL interface (Debian's aidl).
set -euo pipefail
gen=$1
mkdir -p "$gen/r" "$gen/aidl"
res=() pkgs=()
for aar in android-deps/target/aars/*/; do
  [ -d "$aar/res" ] || continue
  res+=(-S "$aar/res")
  pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -n 1)")
done
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml \
  -S src/main/res "${res[@]}" -I /usr/share/android-framework-res/framework-res.apk \
  -J "$gen/r" -F "$gen/resources.ap_" --extra-packages "$(IFS=:; echo "${pkgs[*]}")"
for f in $(find src/main/aidl -name '*.aidl'); do
  aidl -Isrc/main/aidl -o"$gen/aidl" "$f"
done
