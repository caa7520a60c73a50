#!/usr/bin/env bash
# Steps (1b)+(2) of the build, run by exec-maven-plugin in generate-sources:
#  - unzip every AAR copied by maven-dependency-plugin (target/aar-files/{main,test}/*.aar)
#    and patch the few aapt2-only constructs aapt v1 rejects (see sanitize)
#  - run aapt v1 over the app res + every library res/:
#      * R.java for the app package and for every library package (--extra-packages)
#      * target/resources.ap_ (resources.arsc + compiled xml + manifest) for Robolectric binary mode
#  - copy each main AAR's classes.jar (+ libs/*.jar) contents into target/classes and each
#    test AAR's into target/test-classes, so javac and surefire see them
# Env (set by exec-maven-plugin): AAPT FRAMEWORK_RES APP_PACKAGE BASEDIR TARGET CLASSES_DIR TEST_CLASSES_DIR
# Optional overrides: APP_RES GEN APK SKIP_CLASSES=1 FORCE=1
set -euo pipefail
AAPT=${AAPT:-aapt}
AARS="$TARGET/aars"
APP_RES=${APP_RES:-$BASEDIR/src/main/res}
GEN=${GEN:-$TARGET/generated-sources/r}
APK=${APK:-$TARGET/resources.ap_}
MANIFEST="$BASEDIR/src/main/AndroidManifest.xml"

# AAR values.xml files are written by AGP/aapt2-era tooling; rewrite the constructs aapt v1 rejects:
#  - <id name="x"/>  -> <item type="id" name="x"/>      (aapt v1: "Found tag id where item is expected")
#  - <attr format=".." name="android:foo"/> inside declare-styleable -> drop format
#                                   (aapt v1: 'Attribute "android:alpha" has already been defined')
#  - forward references "@id/x" to an id declared later with "@+id/x" in the same layout
#    -> "@+id/x" everywhere outside values/  (aapt v1: "No resource found that matches the given name")
sanitize() {
  [[ -d "$1/res" ]] || return 0
  find "$1/res" -name '*.xml' ! -path '*/values*/*' -print0 | xargs -0 -r sed -i -e 's#"@id/#"@+id/#g'
  find "$1/res" -path '*/values*/*.xml' -print0 | xargs -0 -r sed -i -E \
    -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
    -e 's#<id name="([^"]*)"[[:space:]]*>[[:space:]]*</id>#<item type="id" name="\1"/>#g' \
    -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' \
    -e 's#<attr name="(android:[^"]*)" format="[^"]*"#<attr name="\1"#g'
}

unpack() { # $1 = dir with *.aar, $2 = out dir
  mkdir -p "$2"
  for a in "$1"/*.aar; do
    [[ -f "$a" ]] || continue
    local d="$2/$(basename "$a" .aar)"
    if [[ ! -d "$d" || "$a" -nt "$d" ]]; then
      rm -rf "$d"; mkdir -p "$d"
      unzip -qo "$a" 'AndroidManifest.xml' 'classes.jar' 'libs/*' 'res/*' -d "$d" 2>/dev/null || true
      [[ -f "$d/AndroidManifest.xml" ]] || { echo "bad aar $a" >&2; exit 1; }
      sanitize "$d"
    fi
  done
}

# up to date? (nothing under the inputs is newer than the apk)
if [[ -z "${FORCE:-}" && -f "$APK" && -d "$GEN" && -f "$TARGET/.aapt-stamp" ]] &&
   [[ -z "$(find "$APP_RES" "$MANIFEST" "$BASEDIR/src/main/assets" "$TARGET/aar-files" "$0" -newer "$TARGET/.aapt-stamp" -print -quit)" ]]; then
  echo "aapt: up to date"; exit 0
fi

unpack "$TARGET/aar-files/main" "$AARS"
unpack "$TARGET/aar-files/test" "$TARGET/test-aars"

# Resource priority for aapt v1: the first -S wins, later ones are overlays. App first, then
# libraries that depend on others before the libraries they depend on; the rest alphabetically.
PRIORITY=(com.google.android.material.material androidx.appcompat.appcompat
  androidx.appcompat.appcompat-resources androidx.fragment.fragment androidx.activity.activity
  androidx.recyclerview.recyclerview androidx.viewpager2.viewpager2
  androidx.constraintlayout.constraintlayout androidx.coordinatorlayout.coordinatorlayout
  androidx.transition.transition androidx.cardview.cardview androidx.drawerlayout.drawerlayout
  androidx.customview.customview com.google.android.play.review
  com.google.android.gms.play-services-basement com.google.android.gms.play-services-tasks
  com.google.android.play.core-common androidx.core.core)
libdirs=()
for p in "${PRIORITY[@]}"; do [[ -d "$AARS/$p" ]] && libdirs+=("$AARS/$p"); done
for d in "$AARS"/*/; do
  d=${d%/}
  [[ " ${libdirs[*]-} " == *" $d "* ]] || libdirs+=("$d")
done

res_args=(-S "$APP_RES")
pkgs=()
for d in "${libdirs[@]}"; do
  [[ -d "$d/res" ]] && [[ -n "$(ls -A "$d/res")" ]] && res_args+=(-S "$d/res")
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [[ -n "$pkg" && "$pkg" != "$APP_PACKAGE" ]] && pkgs+=("$pkg")
done
extra=$(printf '%s\n' "${pkgs[@]}" app.equalizer | sort -u | paste -sd: -)

rm -rf "$GEN"; mkdir -p "$GEN"
cmd=("$AAPT" package -f -m --auto-add-overlay --no-version-vectors
     -M "$MANIFEST" -I "$FRAMEWORK_RES"
     "${res_args[@]}"
     -A "$BASEDIR/src/main/assets"
     --extra-packages "$extra"
     -J "$GEN" -F "$APK")
printf '%q ' "${cmd[@]}" > "$(dirname "$APK")/aapt-command.txt"
"${cmd[@]}"

if [[ -z "${SKIP_CLASSES:-}" ]]; then
  copy_classes() { # $1 = unpacked aar root, $2 = classes dir
    mkdir -p "$2"
    for d in "$1"/*/; do
      for j in "$d/classes.jar" "$d"/libs/*.jar; do
        [[ -f "$j" ]] || continue
        if unzip -Z1 "$j" | grep -q '^META-INF/'; then unzip -qo "$j" -x 'META-INF/*' -d "$2"
        else unzip -qo "$j" -d "$2"; fi
      done
    done
  }
  copy_classes "$AARS" "$CLASSES_DIR"
  copy_classes "$TARGET/test-aars" "$TEST_CLASSES_DIR"
  touch "$TARGET/.aapt-stamp"
fi
echo "aapt: $(( ${#res_args[@]} / 2 )) res dirs, ${#pkgs[@]} library packages -> $APK"
