#!/usr/bin/env bash
# Makes the content server stand-in's sample data in the folder given (e.g. target/content):
# copies the JSON of stubs/content, and makes with ffmpeg (lavfi sources only) the binary files
# that the JSON's URLs name: category images, template zips (stubs/templates/<name>/system_log with
# a coloured background video and a tone), sample videos, thumbnails and sticker images. Each
# "{size:<name>}" in the copied JSON becomes the real size in bytes of Lyrically/assets/<name>.zip.
# Needs ffmpeg and the JDK's jar (or zip). Does nothing when the folder is up to date.
#
#   bash tools/make-sample-content.sh target/content
set -euo pipefail
export LC_ALL=C

out=${1:?usage: make-sample-content.sh OUTPUT_DIR}
base=$(cd "$(dirname "$0")/.." && pwd)
src=$base/stubs/content
templates=$base/stubs/templates
command -v ffmpeg >/dev/null || { echo "make-sample-content.sh needs ffmpeg (apt-get install ffmpeg)" >&2; exit 1; }

# Templates: name, width x height, seconds, background colour, tone frequency. They must match
# the entries in stubs/content/Lyrically/*.json and the system_log of each.
template_list=(
    "lyric_love_01 540x960 6 0x8e24aa 440"
    "lyric_party_01 960x540 5 0x00897b 660"
)
# Category images of catname.json: name, colour.
category_list=(
    "love 0xe91e63"
    "party 0xff9800"
)
# Stickers of photoeditor/sticker/categories.json: name, shape, colour (r:g:b).
sticker_list=(
    "fashion_circle circle 229:57:53"
    "fashion_diamond diamond 67:160:71"
    "fashion_square square 30:136:229"
    "love_heart_red heart 211:47:47"
    "love_heart_pink heart 240:98:146"
)

# Up to date when the inputs (this script, the JSON, the system_logs, ffmpeg's version) are the
# same as for the last run.
stamp=$( { cat "$0"; find "$src" "$templates" -type f | sort | xargs -r cat; ffmpeg -version | sed -n 1p; } | sha1sum | cut -d' ' -f1)
if [ -f "$out/.stamp" ] && [ "$(cat "$out/.stamp")" = "$stamp" ]; then
    complete=yes
    for entry in "${template_list[@]}"; do
        [ -f "$out/Lyrically/assets/${entry%% *}.zip" ] || complete=no
    done
    if [ $complete = yes ]; then
        echo "sample content in $out is up to date"
        exit 0
    fi
fi

mkdir -p "$out"
out=$(cd "$out" && pwd)
rm -rf "$out/Lyrically" "$out/photoeditor" "$out/.stamp" "$out/.work"
work=$out/.work
mkdir -p "$work"
cp -R "$src/." "$out/"
mkdir -p "$out/Lyrically/Category/images" "$out/Lyrically/assets" "$out/Lyrically/thumbs" \
    "$out/Lyrically/videos" "$out/photoeditor/sticker/images"

ff() { ffmpeg -nostdin -hide_banner -loglevel error -y "$@"; }

# A zip of the given files, flat, with fixed dates so that it comes out the same each time.
make_zip() {
    local zipfile=$1 dir=$2
    shift 2
    (cd "$dir" && touch -d '2020-01-01 00:00:00' "$@")
    rm -f "$zipfile"
    if command -v jar >/dev/null; then
        local args=()
        for f in "$@"; do args+=(-C "$dir" "$f"); done
        jar cfM "$zipfile" "${args[@]}"
    else
        (cd "$dir" && zip -q -X "$zipfile" "$@")
    fi
}

for entry in "${template_list[@]}"; do
    read -r name size seconds colour freq <<<"$entry"
    w=${size%x*}
    h=${size#*x}
    dir=$work/$name
    mkdir -p "$dir"
    cp "$templates/$name/system_log" "$dir/system_log"
    ff -f lavfi -i "color=c=$colour:s=$size:r=25:d=$seconds" \
        -c:v libx264 -preset veryfast -pix_fmt yuv420p -movflags +faststart "$dir/background.mp4"
    ff -f lavfi -i "sine=frequency=$freq:sample_rate=44100:duration=$seconds" \
        -c:a aac -b:a 64k "$dir/tone.m4a"
    make_zip "$out/Lyrically/assets/$name.zip" "$dir" system_log background.mp4 tone.m4a
    # The preview video: the background with the tone.
    ff -i "$dir/background.mp4" -i "$dir/tone.m4a" -map 0:v -map 1:a -c copy -shortest \
        -movflags +faststart "$out/Lyrically/videos/$name.mp4"
    # The thumbnail: the background colour with a white frame, at half size.
    ff -f lavfi -i "color=c=$colour:s=$((w / 2))x$((h / 2))" \
        -vf "drawbox=x=12:y=12:w=iw-24:h=ih-24:color=white:t=6" -frames:v 1 "$out/Lyrically/thumbs/$name.png"
    zipsize=$(stat -c %s "$out/Lyrically/assets/$name.zip")
    find "$out/Lyrically" -maxdepth 1 -name '*.json' -exec sed -i "s/\"{size:$name}\"/$zipsize/g" {} +
done

for entry in "${category_list[@]}"; do
    read -r name colour <<<"$entry"
    ff -f lavfi -i "color=c=$colour:s=200x200" \
        -vf "drawbox=x=50:y=50:w=100:h=100:color=white@0.8:t=fill" -frames:v 1 \
        "$out/Lyrically/Category/images/$name.png"
done

for entry in "${sticker_list[@]}"; do
    read -r name shape rgb <<<"$entry"
    IFS=: read -r r g b <<<"$rgb"
    case $shape in
        circle) inside='lte(hypot(X-64,Y-64),58)' ;;
        diamond) inside='lte(abs(X-64)+abs(Y-64),60)' ;;
        square) inside='between(X,16,111)*between(Y,16,111)' ;;
        heart) inside='lte(pow(pow((X-64)/45,2)+pow((66-Y)/45,2)-1,3)-pow((X-64)/45,2)*pow((66-Y)/45,3),0)' ;;
    esac
    ff -f lavfi -i "color=c=black@0:s=128x128,format=rgba" \
        -vf "geq=r=$r:g=$g:b=$b:a='255*$inside'" -frames:v 1 "$out/photoeditor/sticker/images/$name.png"
done

if grep -rl '{size:' "$out" --include='*.json'; then
    echo "a {size:...} placeholder names no template zip" >&2
    exit 1
fi
rm -rf "$work"
echo "$stamp" >"$out/.stamp"
echo "sample content made in $out"
