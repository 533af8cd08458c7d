#!/usr/bin/env bash
# Build step run by Maven (generate-sources): puts the AARs' classes on the class paths, gathers the
# sources that compile (src/main/java less excluded-sources.txt, plus stubs/java), compiles the
# resources with aapt into R classes, and builds the JNI stand-in libraries of stubs/native.
set -euo pipefail
JAVA_HOME_DIR=${1:-${JAVA_HOME:-}}
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
mkdir -p $T/classes $T/test-classes $T/aar-classes $T/aar-x

# 1. AARs: classes.jar (and libs/*.jar) into the class paths; androidx.test ones only for tests
for aar in $T/aar/*.aar; do
  name=$(basename "$aar" .aar); dir=$T/aar-x/$name
  [ -d "$dir" ] && continue
  unzip -qo "$aar" -d "$dir"
  case $name in androidx.test*) out=$T/test-classes ;; *) out=$T/aar-classes ;; esac
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] || continue
    unzip -qo "$jar" -d "$out" -x 'META-INF/*' >/dev/null || [ $? -eq 11 ]  # 11: the jar has no META-INF
  done
done

cp -r $T/aar-classes/. $T/classes/

# 2. the sources that compile
SRC=$T/src-build
rm -rf $SRC; mkdir -p $SRC
grep -v '^\s*\(#\|$\)' excluded-sources.txt 2>/dev/null | awk '{print $1}' | sort -u > $T/excluded.lst || true
add_tree() { # root
  (cd "$1" && find . -type f \( -name '*.java' -o -name '*.kt' \)) | sed 's#^\./##' | sort > $T/all.lst
  while read -r f; do
    if [ "$1" = src/main/java ] && grep -qxF "src/main/java/$f" $T/excluded.lst; then continue; fi
    mkdir -p "$SRC/$(dirname "$f")"; ln -sf "$PWD/$1/$f" "$SRC/$f"
  done < $T/all.lst
}
add_tree src/main/java
[ -d stubs/java ] && add_tree stubs/java

# 3. resources: the app's res first, then each library's res as an overlay
RES=(-S src/main/res); PKGS=com.lanvino.common
for dir in $T/aar-x/*; do
  case $(basename $dir) in androidx.test*) continue ;; esac
  # androidx core repeats the support library's attributes in other formats: its R gets the support ones
  case $(basename $dir) in androidx.*) ;; *)
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then RES+=(-S "$dir/res"); fi ;; esac
  if [ -s "$dir/R.txt" ]; then
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
    case ":$PKGS:" in *":$pkg:"*) ;; *) PKGS="$PKGS:$pkg" ;; esac
  fi
done
mkdir -p $T/generated-r
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I $FRAMEWORK "${RES[@]}" \
  --extra-packages "$PKGS" -J $T/generated-r -F $T/resources.ap_
cp -r $T/generated-r/. $SRC/
mkdir -p $T/test-classes/com/android/tools
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=com.lanvino.voip
PROPS

# 4. JNI stand-in libraries: stubs/native/<name>/*.c|*.cpp -> target/native/lib<name>.so
mkdir -p $T/native
for dir in stubs/native/*/; do
  [ -d "$dir" ] || continue
  name=$(basename "$dir")
  flags=(-shared -fPIC -O1 -I"$JAVA_HOME_DIR/include" -I"$JAVA_HOME_DIR/include/linux")
  [ -f "$dir/LIBS" ] && read -r -a extra < "$dir/LIBS" || extra=()
  if ls "$dir"*.cpp >/dev/null 2>&1; then
    g++ "${flags[@]}" -o $T/native/lib$name.so "$dir"*.cpp "${extra[@]}"
  else
    gcc "${flags[@]}" -o $T/native/lib$name.so "$dir"*.c "${extra[@]}"
  fi
done
