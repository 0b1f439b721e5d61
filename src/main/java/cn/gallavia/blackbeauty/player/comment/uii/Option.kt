/*
 * Tags which kind of load produced a delivered comment list: Refresh, Next or Previows.
 */
package cn.gallavia.blackbeauty.player.comment.uii

enum class Option {
    Refresh,
    Next,
    Previows
}
