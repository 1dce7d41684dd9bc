// Stand-in for Vitamio's MediaController: PlayStream only declares a field of this type.
package io.vov.vitamio.widget;

public class MediaController {
}
