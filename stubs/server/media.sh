#!/bin/bash
# Makes the stand-in server's media files (stubs/server/data/media), which the catalogues in data/
# name: speech by Debian's espeak-ng, tones by Debian's ffmpeg, images as tiny solid-colour PNGs.
# The files are kept in the tree; run this again only to remake them.
set -e
media=$(cd "$(dirname "$0")" && pwd)/data/media
speak() { # file text
    mkdir -p "$(dirname "$media/$1")"
    espeak-ng -v cmn -s 150 -w /tmp/media-$$.wav "$2"
    ffmpeg -loglevel error -y -i /tmp/media-$$.wav -ac 1 -ar 16000 -b:a 24k "$media/$1"
}
tone() { # file frequency seconds
    mkdir -p "$(dirname "$media/$1")"
    ffmpeg -loglevel error -y -f lavfi -i "sine=frequency=$2:duration=$3" -ac 1 -ar 16000 -b:a 24k "$media/$1"
}
image() { # file colour
    mkdir -p "$(dirname "$media/$1")"
    ffmpeg -loglevel error -y -f lavfi -i "color=c=$2:s=64x64" -frames:v 1 "$media/$1"
}
speak anchor/al_sijia.mp3 "你好，我是思佳，欢迎光临本店。"
speak anchor/al_sijing.mp3 "你好，我是思婧，新品上市，欢迎选购。"
speak anchor/tx_101004.mp3 "你好，我是智云，全场八折。"
speak anchor/soft_yunxi.mp3 "你好，我是在宇，金牌主播为您播报。"
speak anchor/bd_ruoxi.mp3 "你好，我是若曦，今天也要开心哦。"
speak anchor/bd_ruoxi_happy.mp3 "今天全场大促销，快来看看吧！"
speak anchor/bd_ruoxi_sad.mp3 "最后一天了，错过就没有了。"
speak text/street1.mp3 "走过路过不要错过，新鲜水果便宜卖了。"
speak text/food1.mp3 "热乎乎的烧饼出炉了，香脆可口，两元一个。"
speak text/market1.mp3 "超市周年庆，全场商品八八折，满百再减二十。"
speak record/1.mp3 "开业大吉，全场酬宾。"
speak record/2.mp3 "清仓甩卖，最后三天。"
speak record/3.mp3 "新鲜蔬菜，现摘现卖。"
speak home/1.mp3 "水果店开业啦，全场八折优惠。"
speak home/2.mp3 "早餐店新品，豆浆油条热乎乎。"
image home/1.png orange
image home/2.png seagreen
tone music/1.mp3 440 6
tone music/2.mp3 523 6
tone music/3.mp3 330 6
tone voice/alarm/ring1.mp3 880 2
tone voice/alarm/ring2.mp3 988 2
tone voice/tone/high.mp3 1760 1
tone voice/tone/low.mp3 220 1
