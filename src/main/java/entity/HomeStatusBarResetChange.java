package entity;

/**
 * EventBus event: the home tab is shown again and resets its status bar.
 */
public class HomeStatusBarResetChange {
}
