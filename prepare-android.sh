#!/usr/bin/env bash
# Run by Maven in generate-sources: puts the classes of the AARs that Maven copied into
# target/aar-main (app) and target/aar-test (test only) on the class paths, and makes R with
# Debian's aapt from the app's resources and those of the AARs.
set -euo pipefail
target=$1
base=$(cd "$(dirname "$0")" && pwd)
work=$target/aar-unpacked

unpack() { # $1 folder of AARs, $2 folder of classes
  mkdir -p "$2"
  for aar in "$1"/*.aar; do
    name=$(basename "$aar" .aar)
    mkdir -p "$work/$name"
    (cd "$work/$name" && jar xf "$aar")
    for lib in "$work/$name"/classes.jar "$work/$name"/libs/*.jar; do
      if [ -f "$lib" ]; then (cd "$2" && jar xf "$lib"); fi
    done
  done
}

# Stale extracted classes break the run when the set of AARs changes: start again then.
stamp=$(cd "$target" && find aar-main aar-test -name "*.aar" -printf "%p %s\n" | sort | md5sum)
if [ "$(cat "$target/aar.stamp" 2>/dev/null)" != "$stamp" ]; then
  rm -rf "$target/classes" "$target/test-classes" "$work"
  unpack "$target/aar-main" "$target/classes"
  unpack "$target/aar-test" "$target/test-classes"
  echo "$stamp" > "$target/aar.stamp"
fi

# The leftmost -S wins: the app's, then androidx and material, then the others. The support
# library's res clashes with androidx's, so it is left out; its R classes still come through
# --extra-packages.
res=(-S "$base/src/main/res")
packages=()
for dir in $(ls -d "$work"/androidx.* "$work"/com.google.android.material.* 2>/dev/null) \
           $(ls -d "$work"/* | grep -v -e '/androidx\.' -e '/com\.google\.android\.material\.'); do
  case $(basename "$dir") in com.android.support.*) ;; *) [ -d "$dir/res" ] && res+=(-S "$dir/res") ;; esac
  if [ -s "$dir/R.txt" ]; then
    packages+=("$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
  fi
done
mkdir -p "$target/generated-sources/r"
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$base/src/main/AndroidManifest.xml" \
  -I /usr/share/android-framework-res/framework-res.apk \
  "${res[@]}" --extra-packages "$(IFS=:; echo "${packages[*]}")" \
  -J "$target/generated-sources/r" -F "$target/resources.ap_"
