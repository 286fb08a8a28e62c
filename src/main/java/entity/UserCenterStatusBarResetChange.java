package entity;

/**
 * EventBus event: the personal-centre tab is shown again and resets its status bar.
 */
public class UserCenterStatusBarResetChange {
}
