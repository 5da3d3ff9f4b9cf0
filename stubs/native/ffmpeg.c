/* Stand-in for the FFmpeg libraries that com.box.satrizon.Native.FFRTSP, FFRTSPManual, FFVideo,
 * FFEncoder and widget.FFGLRender load before their bridge: libavutil-54, libswresample-1,
 * libavcodec-56, libavformat-56, libswscale-3 and libavfilter-5 are each built from this file.
 * The bridge stand-in (satrizongkdvrnapi.c) calls none of them, so they only have to load. */

/* the FFmpeg version these libraries stand in for */
const char ffmpeg_stand_in_version[] = "2.x (stand-in)";
